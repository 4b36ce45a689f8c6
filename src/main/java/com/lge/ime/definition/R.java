package com.lge.ime.definition;

public final class R {
    private R() {
        // Ensure non-instantiability.
    }

    public static final class xml {
        private xml() {
            // Ensure non-instantiability.
        }

        public static final int additions = 2131820544;
        
        public static final int token_sync = 2131820946;
    }


    public static final class dimen {
        private dimen() {
            // Ensure non-instantiability.
        }

        public static final int vo_disconnect_guidepopup_layout_margin_left = 2131100093;
        public static final int vo_disconnect_guidepopup_layout_margin_right = 2131100094;
        public static final int vo_disconnect_guidepopup_not_show_again_layout_marginBottom = 2131100095;
        public static final int vo_disconnect_guidepopup_not_show_again_layout_marginleft = 2131100096;
        public static final int vo_disconnect_guidepopup_text_marginBottom = 2131100097;
        public static final int vo_disconnect_guidepopup_text_marginTop = 2131100098;
    }

    public static final class id {
        private id() {
            // Ensure non-instantiability.
        }


        public static final int disconnect_wifi = 2131296363;

        public static final int disconnect_wifi_text = 2131296364;

        public static final int checkBox_popup = 2131296331;
    }

    public static final class layout {
        private layout() {
            // Ensure non-instantiability.
        }

        public static final int diconnect_wifi_popup = 2131427343;
    }
    
    public static final class string {
        private string() {
            // Ensure non-instantiability
        }

        public static final int download = 2131624012;
        public static final int update = 2131624895;
        public static final int pref_word_suggestion = 2131624244;
        public static final int cancel = 2131623948;
        public static final int sp_not_connect=2131624650;
        public static final int sp_do_not_show_this_again_NORMAL = 2131624526;
        public static final int sp_handwriting_language = 2131624565;
        public static final int sp_handwriting_download_charge_popup_message = 2131624559;
        public static final int sp_handwriting_download_popup_message_global = 2131624560;
        public static final int sp_handwriting_download_popup_message_kt_or_skt = 2131624561;
        public static final int sp_prediction_update_charge_popup_message = 2131624685;
        public static final int sp_prediction_update_charge_popup_message_global= 2131624686;
        public static final int sp_prediction_update_popup_message_kt_or_skt= 2131624687;
        
        public static final int sp_Traditional_Chinese_TW_NORMAL=2131624450;
        public static final int sp_Amharic_NORMAL=2131624378;
        public static final int sp_Arabic_NORMAL=2131624379;
        public static final int sp_Armenian_NORMAL=2131624380;
        public static final int sp_Azerbaijani_NORMAL=2131624381;
        public static final int sp_Basque_NORMAL=2131624382;
        public static final int sp_Bengali_NORMAL=2131624383;
        public static final int sp_Bosnian_NORMAL=2131624384;
        public static final int sp_Bulgarian_NORMAL=2131624385;
        public static final int sp_Burmese_NORMAL=2131624386;
        public static final int sp_Catalan_NORMAL=2131624387;
        public static final int sp_Croatian_NORMAL = 2131624388;
        public static final int sp_Czech_NORMAL = 2131624389;
        public static final int sp_Czech_qwertz = 2131624390;
        public static final int sp_Danish_NORMAL = 2131624391;
        public static final int sp_Dutch_azerty = 2131624393;
        public static final int sp_Dutch_NORMAL = 2131624392;
        public static final int sp_English_azerty = 2131624395;
        public static final int sp_English_NORMAL = 2131624394;
        public static final int sp_English_qwertz = 2131624396;
        public static final int sp_Estonian_NORMAL = 2131624397;
        public static final int sp_Farsi_NORMAL = 2131624398;
        public static final int sp_Finnish_NORMAL = 2131624399;
        public static final int sp_French_NORMAL = 2131624400;
        public static final int sp_French_qwerty = 2131624401;
        public static final int sp_French_qwertz = 2131624402;
        public static final int sp_Galician_NORMAL = 2131624403;
        public static final int sp_Georgian_NORMAL = 2131624404;
        public static final int sp_German_NORMAL = 2131624405;
        public static final int sp_Greek_NORMAL = 2131624406;
        
        public static final int sp_Gujarati_NORMAL = 2131624407;
        public static final int sp_Hebrew_NORMAL = 2131624408;
        public static final int sp_Hindi_NORMAL = 2131624409;
        public static final int sp_Hungarian_NORMAL = 2131624410;
        public static final int sp_Icelandic_NORMAL = 2131624411;
        public static final int sp_Indonesian_NORMAL = 2131624412;
        public static final int sp_IsiZulu_NORMAL = 2131624413;
        public static final int sp_Italian_NORMAL = 2131624414;
        public static final int sp_Italian_qwertz = 2131624415;
        public static final int sp_Japanese_NORMAL = 2131624416;
        
        public static final int sp_Kannada_NORMAL = 2131624417;
        public static final int sp_Kazakh_NORMAL = 2131624418;
        public static final int sp_Khmer_NORMAL = 2131624419;
        public static final int sp_Korean_NORMAL = 2131624420;
        public static final int sp_Kurdish_NORMAL = 2131624421;
        public static final int sp_Latvian_NORMAL = 2131624422;
        public static final int sp_Lithuanian_NORMAL = 2131624423;
        public static final int sp_Macedonian_NORMAL = 2131624424;
        public static final int sp_Malay_NORMAL = 2131624425;
        public static final int sp_Malayalam_NORMAL = 2131624426;
        public static final int sp_Marathi_NORMAL = 2131624427;
        public static final int sp_Mongolian_NORMAL = 2131624428;
        public static final int sp_Nepali_NORMAL = 2131624429;
        public static final int sp_Norwegian_NORMAL = 2131624430;
        public static final int sp_Polish_NORMAL = 2131624431;
        public static final int sp_Portuguese_NORMAL = 2131624432;
        public static final int sp_Punjabi_NORMAL = 2131624433;
        public static final int sp_Romanian_NORMAL = 2131624434;
        public static final int sp_Russian_NORMAL = 2131624435;
        public static final int sp_Serbian_Latin_NORMAL = 2131624436;
        public static final int sp_Serbian_NORMAL = 2131624437;
        public static final int sp_Simplified_Chinese_NORMAL=2131624438;
        public static final int sp_Sinhala_NORMAL = 2131624439;
        public static final int sp_Slovak_qwerty = 2131624441;
        public static final int sp_Slovak_NORMAL = 2131624440;
        public static final int sp_Slovenian_NORMAL = 2131624442;
        public static final int sp_Spanish_NORMAL = 2131624443;
        public static final int sp_Swahili_NORMAL = 2131624444;
        public static final int sp_Swedish_NORMAL = 2131624445;
        public static final int sp_Tamil_NORMAL = 2131624446;
        public static final int sp_Telugu_NORMAL = 2131624447;        
        
        public static final int sp_Thai_NORMAL = 2131624448;
        public static final int sp_Traditional_Chinese_HK_NORMAL=2131624449;
        public static final int sp_Turkish_NORMAL = 2131624451;
        public static final int sp_Ukraine_NORMAL = 2131624452;
        public static final int sp_Urdu_NORMAL = 2131624453;
        public static final int sp_Uzbek_NORMAL = 2131624454;
        public static final int sp_Vietnamese_NORMAL = 2131624455;
    }


}
