// Stand-in for the dictionary update server of the texting solution package com.lge.ime.solution.text: the dictionaries it offers, shipped with the package.
package com.lge.ime.solution.text;

import com.lge.ime.definition.Language;

import java.util.EnumMap;
import java.util.Map;

/**
 * The dictionaries TextDictionaryManager can install or update: per language a version, its words
 * (most used first) and word pairs. English version 1 is the WordList the package ships.
 */
final class DictionarySource {

    static final class Dictionary {
        final int version;
        private final String words;
        private final String pairs;
        private WordList list;

        Dictionary(int version, String words, String pairs) {
            this.version = version;
            this.words = words;
            this.pairs = pairs;
        }

        synchronized WordList words() {
            if (list == null) {
                list = new WordList(words, pairs);
            }
            return list;
        }
    }

    private static final Map<Language, Dictionary> OFFERED = new EnumMap<>(Language.class);

    static {
        OFFERED.put(Language.English, new Dictionary(2, WordList.WORDS + """
                online offline download upload update app apps website link photo photos video videos
                selfie emoji chat group password account login wifi battery charger laptop tablet
                """, WordList.PAIRS + """
                download: the it
                update: the my
                """));
        OFFERED.put(Language.Spanish, new Dictionary(1, """
                de la que el en y a los se del las un por con no una su para es al lo como más pero sus
                le ya o este sí porque esta entre cuando muy sin sobre también me hasta hay donde quien
                desde todo nos durante todos uno les ni contra otros ese eso ante ellos esto antes algunos
                qué unos yo otro otras otra él tanto esa estos mucho nada muchos poco ella estar hola
                gracias bueno buenos buenas días noches tardes adiós casa trabajo mañana hoy ahora amigo
                """, """
                buenos: días
                buenas: noches tardes
                muchas: gracias
                por: favor
                hasta: mañana luego
                """));
        OFFERED.put(Language.French, new Dictionary(1, """
                de la le et les des en un du une que est pour qui dans par plus pas au sur ne se ce il
                sont avec elle mais nous vous ils ou comme tout bien faire fait être avoir aussi très
                bonjour bonsoir merci salut oui non maison travail demain aujourd'hui maintenant ami
                """, """
                bonne: journée nuit soirée
                merci: beaucoup
                à: demain bientôt
                """));
        OFFERED.put(Language.German, new Dictionary(1, """
                der die und in den von zu das mit sich des auf für ist im dem nicht ein eine als auch es
                an werden aus er hat dass sie nach wird bei einer um am sind noch wie einem über einen so
                hallo danke bitte ja nein gut guten morgen abend tag nacht haus arbeit heute jetzt freund
                """, """
                guten: morgen tag abend
                gute: nacht
                vielen: dank
                bis: morgen später
                """));
    }

    private DictionarySource() {
    }

    /** The dictionary offered for the language, or null. */
    static Dictionary get(Language language) {
        return OFFERED.get(language);
    }
}
