// Stand-in for the Chinese part (pinyin, zhuyin, stroke, cangjie, Dayi; fuzzy pinyin, bilingual) of the texting solution package com.lge.ime.solution.text, used by TextSolution.
package com.lge.ime.solution.text;

import com.lge.ime.definition.IKey;
import com.lge.ime.definition.IKeyboard;
import com.lge.ime.definition.InputMode;
import com.lge.ime.definition.Language;
import com.lge.ime.definition.SuggestionType;
import com.lge.ime.solution.SolutionEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Chinese conversion over the small tables below. Each typed key is the set of symbols on its
 * label (one letter on QWERTY, "ghi" on the phone pad), so one matcher serves every layout: a
 * table entry matches when its spelling runs through the keys, exactly, as a completion, or (for
 * the syllable modes) as a prefix that leaves keys to convert next. Text is committed the way the
 * Chinese input handler takes it: composing the text, then asking to complete composing. Fuzzy
 * pinyin pairs add the table's spellings with one sound typed as the other; bilingual input adds
 * English words spelled by the keys.
 */
final class ChineseInput {
    /** Every pinyin syllable (v for ü): the syllable splits and the spell-prefix list. */
    private static final String SYLLABLES = "a ai an ang ao ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu"
            + " ca cai can cang cao ce cen ceng cha chai chan chang chao che chen cheng chi chong chou chu chua chuai chuan"
            + " chuang chui chun chuo ci cong cou cu cuan cui cun cuo da dai dan dang dao de dei den deng di dia dian diao die"
            + " ding diu dong dou du duan dui dun duo e ei en eng er fa fan fang fei fen feng fo fou fu ga gai gan gang gao ge"
            + " gei gen geng gong gou gu gua guai guan guang gui gun guo ha hai han hang hao he hei hen heng hong hou hu hua"
            + " huai huan huang hui hun huo ji jia jian jiang jiao jie jin jing jiong jiu ju juan jue jun ka kai kan kang kao"
            + " ke kei ken keng kong kou ku kua kuai kuan kuang kui kun kuo la lai lan lang lao le lei leng li lia lian liang"
            + " liao lie lin ling liu lo long lou lu luan lun luo lv lve ma mai man mang mao me mei men meng mi mian miao mie"
            + " min ming miu mo mou mu n na nai nan nang nao ne nei nen neng ni nian niang niao nie nin ning niu nong nou nu"
            + " nuan nun nuo nv nve o ou pa pai pan pang pao pei pen peng pi pian piao pie pin ping po pou pu qi qia qian"
            + " qiang qiao qie qin qing qiong qiu qu quan que qun ran rang rao re ren reng ri rong rou ru rua ruan rui run ruo"
            + " sa sai san sang sao se sen seng sha shai shan shang shao she shei shen sheng shi shou shu shua shuai shuan"
            + " shuang shui shun shuo si song sou su suan sui sun suo ta tai tan tang tao te teng ti tian tiao tie ting tong"
            + " tou tu tuan tui tun tuo wa wai wan wang wei wen weng wo wu xi xia xian xiang xiao xie xin xing xiong xiu xu"
            + " xuan xue xun ya yan yang yao ye yi yin ying yo yong you yu yuan yue yun za zai zan zang zao ze zei zen zeng"
            + " zha zhai zhan zhang zhao zhe zhei zhen zheng zhi zhong zhou zhu zhua zhuai zhuan zhuang zhui zhun zhuo zi"
            + " zong zou zu zuan zui zun zuo";
    /** Words and characters by pinyin (syllables split by '), the more used first. */
    private static final String PINYIN = "ni'hao 你好|ni'hao'ma 你好吗|ni'men 你们|wo'men 我们|ta'men 他们|zhong'guo 中国"
            + "|zhong'wen 中文|xie'xie 谢谢|zai'jian 再见|peng'you 朋友|xue'sheng 学生|xue'xi 学习|jin'tian 今天"
            + "|ming'tian 明天|shi'jian 时间|dui'bu'qi 对不起|mei'you 没有|ke'yi 可以|zhi'dao 知道|xi'huan 喜欢"
            + "|gong'zuo 工作|dian'hua 电话|shou'ji 手机|bei'jing 北京|shang'hai 上海|han'yu 汉语|da'jia 大家"
            + "|hen'hao 很好|xi'an 西安|ren'min 人民|mei'guan'xi 没关系|qing'wen 请问|shuo'hua 说话"
            + "|ni 你 呢 尼 泥 拟 逆|hao 好 号 浩 豪|wo 我 握 窝|ta 他 她 它 塔|men 们 门 闷|shi 是 时 事 十 使 市 师 识"
            + "|de 的 得 地 德|zhong 中 种 重 钟|guo 国 过 果 锅|ren 人 认 任|da 大 打 达|xie 谢 写 些 鞋|zai 在 再 载"
            + "|jian 见 件 间 建|peng 朋 碰|you 有 又 友 由 油|xue 学 雪 血|sheng 生 声 省 胜|xi 西 喜 习 系 洗"
            + "|jin 今 进 近 金|tian 天 田 填|ming 明 名 命|dui 对 队|bu 不 部 步 布|qi 起 其 气 七 期|mei 没 美 每 妹"
            + "|ke 可 课 客 科|yi 一 以 已 意 衣 医|zhi 知 只 之 直 纸|dao 到 道 倒 刀|huan 欢 换 还 环|gong 工 公 功 共"
            + "|zuo 做 作 坐 左|dian 电 点 店|hua 话 花 画 化|shou 手 收 受 首|ji 机 几 己 记 鸡|bei 北 被 杯 背"
            + "|jing 京 经 精 静|shang 上 商 伤|hai 海 还 孩 害|han 汉 韩 寒|yu 语 雨 鱼 与 玉|ai 爱 矮 哎|jia 家 加 假 价"
            + "|hen 很 恨|ma 吗 妈 马 骂|wen 文 问 闻|qing 请 清 情 青|shuo 说|ge 个 哥 歌|lai 来|zhe 这 着|le 了 乐"
            + "|min 民|guan 关 管 观|an 安 按 暗|a 啊 阿|o 哦|e 饿 额|n 嗯";
    /** Associated next words after a committed word. */
    private static final String FOLLOWERS = "你好 吗 啊|谢谢 你 大家|对不起 没关系|我 们 是 的|你 好 们 的|中国 人|今天 是";
    /** Simplified to traditional, for the characters of the pinyin table. */
    private static final String S2T = "们們国國谢謝见見学學习習时時间間对對没沒机機话話电電欢歡汉漢语語爱愛吗嗎妈媽马馬门門"
            + "问問闻聞请請说說个個来來这這过過还還号號种種钟鐘锅鍋认認写寫载載气氣课課点點记記鸡雞经經韩韓鱼魚与與"
            + "价價闷悶声聲胜勝进進师師识識关關观觀乐樂";
    /** Characters by stroke order: 1 horizontal, 2 vertical, 3 left-falling, 4 dot, 5 turning. */
    private static final String STROKES = "一 1|二 11|三 111|十 12|人 34|八 34|大 134|天 1134|口 251|日 2511|中 2512"
            + "|木 1234|小 234|山 252|上 211|下 124|女 531|子 521|王 1121|我 3121534|你 3235234|好 531521|他 32525"
            + "|的 32511354|是 251112134|不 1324|了 52|在 1321121|有 132511|个 342|们 32425|国 25112141|月 3511"
            + "|水 2534|火 4334|土 121|米 431234|门 425|心 4544|手 3112|文 4134|方 4153|生 31121|出 52252|白 32511"
            + "|目 25111|田 25121";
    /** Characters by cangjie code. */
    private static final String CANGJIE = "日 a|月 b|金 c|木 d|水 e|火 f|土 g|竹 h|戈 i|十 j|大 k|中 l|一 m|弓 n|人 o"
            + "|心 p|手 q|口 r|尸 s|廿 t|山 u|女 v|田 w|卜 y|明 ab|林 dd|你 onf|好 vnd|我 hqi|是 amyo|的 hapi|他 opd"
            + "|們 oan|國 wirm|學 hbnd|文 yk|香 hda|天 mk|不 mf|有 kb|在 klg|了 nn|個 owjr|來 doo";
    /** The cangjie radicals on the keys and their code letters. */
    private static final String RADICALS = "日a月b金c木d水e火f土g竹h戈i十j大k中l一m弓n人o心p手q口r尸s廿t山u女v田w難x卜y重z";
    /** Characters by Dayi code: the radicals they are written with, in writing order. */
    private static final String DAYI = "言 q|牛 w|目 e|四 r|王 t|門 y|田 u|米 i|足 o|金 p|石 a|山 s|一 d|工 f|糸 g|火 h|艸 j"
            + "|木 k|口 l|人 z|革 x|日 c|土 v|手 b|鳥 n|月 m|明 cm|昌 cc|晶 ccc|林 kk|森 kkk|呂 ll|品 lll|朋 mm|信 zq"
            + "|休 zk|唱 lcc|鳴 ln|岩 sa|炎 hh|圭 vv|杜 kv|相 ke";
    /** The Dayi radicals on the keys and their code letters. */
    private static final String DAYI_RADICALS = "言q牛w目e四r王t門y田u米i足o金p石a山s一d工f糸g火h艸j木k口l人z革x日c土v手b鳥n月m";
    private static final String STROKE_KEYS = "一1丨2丿3丶4𠃍5乛5㇕5";
    private static final String ZHUYIN_TONES = "ˇˋˊ˙";
    private static final String PUNCTUATION = ",，.。?？!！:：;；";
    private static final String DELIMITER = "'";
    private static final String ANY_STROKE = "12345";

    private enum Mode { PINYIN, ZHUYIN, STROKE, CANGJIE, QUICK_CANGJIE, DAYI }

    private static final class Entry {
        final String spelling;
        final String word;

        Entry(String spelling, String word) {
            this.spelling = spelling;
            this.word = word;
        }
    }

    private static final class Match {
        final Entry entry;
        final int group; // 0 exact, 1 completion, 2 prefix
        final int consumed;

        Match(Entry entry, int group, int consumed) {
            this.entry = entry;
            this.group = group;
            this.consumed = consumed;
        }
    }

    private static final Set<String> syllables = new LinkedHashSet<>();
    private static final Map<Mode, List<Entry>> tables = new HashMap<>();
    private static final Map<String, String[]> followers = new HashMap<>();

    private final SolutionEventListener listener;
    private final Mode mode;
    private final boolean traditional;
    /** Only the phone pads place a spell-prefix list on the keyboard. */
    private final boolean prefixList;
    /** One entry per typed key: the symbols it may stand for, or DELIMITER. */
    private final List<String> keys = new ArrayList<>();
    private String fixedPrefix;
    private String[] prefixes;
    private List<Match> matches = new ArrayList<>();
    private String[] candidates;
    private String lastCommitted;
    /** The pinyin entries again, spelled with the fuzzy pairs that are on. */
    private final List<Entry> fuzzyEntries = new ArrayList<>();
    private boolean bilingual;

    private ChineseInput(SolutionEventListener listener, Mode mode, boolean traditional, boolean prefixList) {
        this.listener = listener;
        this.mode = mode;
        this.traditional = traditional;
        this.prefixList = prefixList;
    }

    /** The Chinese engine for a Chinese language's keyboard, or null for other languages. */
    static ChineseInput create(Language language, IKeyboard keyboard, SolutionEventListener listener) {
        if (language == null || !language.isChinese()) {
            return null;
        }
        InputMode inputMode = keyboard == null ? null : keyboard.getInputMode();
        Mode mode = Mode.PINYIN;
        if (inputMode == InputMode.BPMF || inputMode == InputMode.BPMF_PHONEPAD) {
            mode = Mode.ZHUYIN;
        } else if (inputMode == InputMode.STROKE) {
            mode = Mode.STROKE;
        } else if (inputMode == InputMode.CHANGJIE) {
            mode = Mode.CANGJIE;
        } else if (inputMode == InputMode.QUICK_CHANGJIE) {
            mode = Mode.QUICK_CANGJIE;
            // the Dayi keyboard is a quick-type keyboard with Dayi's radicals on its keys
            for (IKey key : keyboard.getSortedKeys()) {
                mode = "言".contentEquals(String.valueOf(key.getKeyLabel(false))) ? Mode.DAYI : mode;
            }
        }
        loadTables();
        return new ChineseInput(listener, mode, language != Language.ChineseSimplified,
                inputMode == InputMode.PINYIN_PHONEPAD);
    }

    private static synchronized void loadTables() {
        if (!tables.isEmpty()) {
            return;
        }
        for (String s : SYLLABLES.split(" ")) {
            syllables.add(s);
        }
        List<Entry> pinyin = new ArrayList<>();
        List<Entry> zhuyin = new ArrayList<>();
        for (String row : PINYIN.split("\\|")) {
            String[] parts = row.split(" ");
            StringBuilder bopomofo = new StringBuilder();
            for (String syllable : parts[0].split(DELIMITER)) {
                bopomofo.append(bopomofo.length() > 0 ? DELIMITER : "").append(toZhuyin(syllable));
            }
            for (int i = 1; i < parts.length; i++) {
                pinyin.add(new Entry(parts[0], parts[i]));
                zhuyin.add(new Entry(bopomofo.toString(), parts[i]));
            }
        }
        tables.put(Mode.PINYIN, pinyin);
        tables.put(Mode.ZHUYIN, zhuyin);
        List<Entry> strokes = new ArrayList<>();
        for (String row : STROKES.split("\\|")) {
            String[] parts = row.split(" ");
            strokes.add(new Entry(parts[1], parts[0]));
        }
        tables.put(Mode.STROKE, strokes);
        List<Entry> cangjie = new ArrayList<>();
        List<Entry> quick = new ArrayList<>();
        for (String row : CANGJIE.split("\\|")) {
            String[] parts = row.split(" ");
            String code = parts[1];
            cangjie.add(new Entry(code, parts[0]));
            quick.add(new Entry(code.length() <= 2 ? code : "" + code.charAt(0) + code.charAt(code.length() - 1), parts[0]));
        }
        tables.put(Mode.CANGJIE, cangjie);
        tables.put(Mode.QUICK_CANGJIE, quick);
        List<Entry> dayi = new ArrayList<>();
        for (String row : DAYI.split("\\|")) {
            dayi.add(new Entry(row.substring(2), row.substring(0, 1)));
        }
        tables.put(Mode.DAYI, dayi);
        for (String row : FOLLOWERS.split("\\|")) {
            String[] parts = row.split(" ");
            String[] next = new String[parts.length - 1];
            System.arraycopy(parts, 1, next, 0, next.length);
            followers.put(parts[0], next);
        }
    }

    /** A pinyin syllable in zhuyin (bopomofo) symbols. */
    static String toZhuyin(String syllable) {
        String[] initials = {"zh", "ㄓ", "ch", "ㄔ", "sh", "ㄕ", "b", "ㄅ", "p", "ㄆ", "m", "ㄇ", "f", "ㄈ", "d", "ㄉ",
                "t", "ㄊ", "n", "ㄋ", "l", "ㄌ", "g", "ㄍ", "k", "ㄎ", "h", "ㄏ", "j", "ㄐ", "q", "ㄑ", "x", "ㄒ",
                "r", "ㄖ", "z", "ㄗ", "c", "ㄘ", "s", "ㄙ"};
        String s = syllable.replace('v', 'ü');
        String initial = "";
        for (int i = 0; i < initials.length && !s.equals("n"); i += 2) {
            if (s.startsWith(initials[i])) {
                initial = initials[i + 1];
                s = s.substring(initials[i].length());
                break;
            }
        }
        if (s.equals("i") && "ㄓㄔㄕㄖㄗㄘㄙ".contains(initial)) {
            return initial; // zhi, chi, shi, ri, zi, ci, si
        }
        if (s.startsWith("y")) {
            s = s.substring(1);
            s = s.startsWith("u") ? "ü" + s.substring(1) : s.startsWith("i") ? s : "i" + s;
        } else if (s.startsWith("w")) {
            s = s.substring(1);
            s = s.startsWith("u") ? s : "u" + s;
        } else if ("ㄐㄑㄒ".contains(initial) && initial.length() > 0 && s.startsWith("u")) {
            s = "ü" + s.substring(1);
        }
        s = s.equals("iu") ? "iou" : s.equals("ui") ? "uei" : s.equals("un") ? "uen" : s.equals("ong") ? "ueng"
                : s.equals("iong") ? "üeng" : s;
        StringBuilder out = new StringBuilder(initial);
        if (s.length() > 1 || s.equals("i") || s.equals("u") || s.equals("ü")) {
            char medial = s.charAt(0);
            if (medial == 'i' || medial == 'u' || medial == 'ü') {
                out.append(medial == 'i' ? 'ㄧ' : medial == 'u' ? 'ㄨ' : 'ㄩ');
                s = s.substring(1);
                if (s.equals("e") && medial != 'u') {
                    return out.append('ㄝ').toString();
                }
            }
        }
        String[] finals = {"ang", "ㄤ", "eng", "ㄥ", "ai", "ㄞ", "ei", "ㄟ", "ao", "ㄠ", "ou", "ㄡ", "an", "ㄢ",
                "en", "ㄣ", "er", "ㄦ", "ng", "ㄥ", "a", "ㄚ", "o", "ㄛ", "e", "ㄜ", "n", "ㄣ"};
        for (int i = 0; i < finals.length && !s.isEmpty(); i += 2) {
            if (s.equals(finals[i])) {
                return out.append(finals[i + 1]).toString();
            }
        }
        return out.append(s).toString();
    }

    // ---- engine calls from TextSolution ----

    /** Each fuzzy pair is two spellings ("z", "zh"; "an", "ang") of an initial or a final. */
    void applySettings(List<String[]> fuzzyPairs, boolean bilingual) {
        this.bilingual = bilingual;
        fuzzyEntries.clear();
        if (mode != Mode.PINYIN) {
            return;
        }
        for (Entry entry : tables.get(Mode.PINYIN)) {
            List<String> spellings = new ArrayList<>();
            spellings.add("");
            for (String syllable : entry.spelling.split(DELIMITER)) {
                List<String> forms = new ArrayList<>();
                forms.add(syllable);
                for (String[] pair : fuzzyPairs) {
                    boolean isFinal = "aei".indexOf(pair[0].charAt(0)) >= 0;
                    for (String form : new ArrayList<>(forms)) {
                        for (int k = 0; k < 2; k++) {
                            String from = pair[1 - k];
                            if (isFinal ? form.endsWith(from) : form.startsWith(from)) {
                                forms.add(isFinal ? form.substring(0, form.length() - from.length()) + pair[k]
                                        : pair[k] + form.substring(from.length()));
                                break;
                            }
                        }
                    }
                }
                List<String> longer = new ArrayList<>();
                for (String start : spellings) {
                    for (String form : forms) {
                        longer.add(start.isEmpty() ? form : start + DELIMITER + form);
                    }
                }
                spellings = longer;
            }
            for (String spelling : spellings.subList(1, spellings.size())) {
                fuzzyEntries.add(new Entry(spelling, entry.word));
            }
        }
    }

    boolean processKey(CharSequence label) {
        if (label == null || label.length() == 0) {
            return false;
        }
        String symbols = symbolsOf(label.toString());
        if (symbols == null) {
            // not a symbol of this input: the pending conversion and the character are committed
            String text = label.toString();
            text = text.equals("␣") ? " " : text.substring(0, Character.charCount(text.codePointAt(0)));
            int p = PUNCTUATION.indexOf(text);
            String pending = candidates != null && candidates.length > 0 ? candidates[0]
                    : keys.isEmpty() ? "" : display().replace(DELIMITER, "");
            commit(pending + (p >= 0 && p % 2 == 0 ? PUNCTUATION.substring(p + 1, p + 2) : text), false);
            return true;
        }
        if (!symbols.isEmpty()) {
            keys.add(symbols);
        }
        update();
        return true;
    }

    /** Text the keyboard adds, such as the stroke wildcard; each character is one key. */
    void append(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            String symbols = symbolsOf(String.valueOf(text.charAt(i)));
            if (symbols != null && !symbols.isEmpty()) {
                keys.add(symbols);
            }
        }
        update();
    }

    boolean processFunctionCode(int code) {
        switch (code) {
            case -3: // BACKSPACE
                if (keys.isEmpty()) {
                    return false;
                }
                keys.remove(keys.size() - 1);
                if (keys.isEmpty() || fixedPrefix != null && spellingLength() < fixedPrefix.length()) {
                    fixedPrefix = null;
                }
                update();
                return true;
            case -61: // CHINESE_DELIMITER
                if (mode == Mode.PINYIN && !keys.isEmpty() && !DELIMITER.equals(keys.get(keys.size() - 1))) {
                    keys.add(DELIMITER);
                    update();
                }
                return true;
            case -63: // tones and cycle tone: the table has no tones
            case -64:
            case -65:
            case -66:
            case -67:
                return true;
            case -10: // ENTER
            case -4: // SPACE
                reset();
                return true;
            default:
                return false;
        }
    }

    void suggestionSelected(int index) {
        if (candidates == null || index < 0 || index >= candidates.length) {
            return;
        }
        String word = candidates[index];
        if (keys.isEmpty()) {
            commit(word, true); // a next word
            return;
        }
        int consumed = index < matches.size() ? matches.get(index).consumed : keys.size();
        List<String> rest = new ArrayList<>(keys.subList(Math.min(consumed, keys.size()), keys.size()));
        while (!rest.isEmpty() && DELIMITER.equals(rest.get(0))) {
            rest.remove(0);
        }
        commit(word, true);
        if (!rest.isEmpty()) {
            keys.addAll(rest);
            update();
        }
    }

    void prefixSelected(int index) {
        if (prefixes == null || index < 0 || index >= prefixes.length) {
            return;
        }
        fixedPrefix = prefixes[index];
        update();
    }

    void predictNextWord() {
        if (!keys.isEmpty()) {
            return;
        }
        String[] next = lastCommitted == null ? null : followers.get(lastCommitted);
        candidates = next == null ? null : convert(next);
        matches = new ArrayList<>();
        listener.onUpdateCandidates(SuggestionType.NEXT_WORD, candidates);
    }

    void reset() {
        keys.clear();
        fixedPrefix = null;
        prefixes = null;
        matches = new ArrayList<>();
        candidates = null;
    }

    // ---- conversion ----

    /** The symbols a key label stands for in this mode: "" for a key to skip, null for other text. */
    private String symbolsOf(String label) {
        switch (mode) {
            case PINYIN:
                String lower = label.toLowerCase(Locale.ROOT).replace('ü', 'v');
                return lower.chars().allMatch(c -> c >= 'a' && c <= 'z') ? lower : null;
            case ZHUYIN:
                if (ZHUYIN_TONES.contains(label)) {
                    return keys.isEmpty() || DELIMITER.equals(keys.get(keys.size() - 1)) ? "" : DELIMITER;
                }
                return label.chars().allMatch(c -> c >= 'ㄅ' && c <= 'ㄩ') ? label : null;
            case STROKE:
                if (label.equals("*")) {
                    return ANY_STROKE;
                }
                int s = STROKE_KEYS.indexOf(label);
                return s >= 0 ? STROKE_KEYS.substring(s + label.length(), s + label.length() + 1) : null;
            default:
                int r = radicals().indexOf(label);
                return label.length() == 1 && r >= 0 ? radicals().substring(r + 1, r + 2) : null;
        }
    }

    private void update() {
        if (keys.isEmpty()) {
            reset();
            listener.onUpdateComposing("", false, null);
            listener.onUpdateCandidates(SuggestionType.NORMAL, null);
            return;
        }
        boolean syllableMode = mode == Mode.PINYIN || mode == Mode.ZHUYIN;
        matches = new ArrayList<>();
        List<Entry> entries = new ArrayList<>(tables.get(mode));
        entries.addAll(fuzzyEntries);
        for (Entry entry : entries) {
            Match m = match(entry);
            if (m != null && (m.group < 2 || syllableMode) && (fixedPrefix == null
                    || (entry.spelling + DELIMITER).startsWith(fixedPrefix + DELIMITER))) {
                matches.add(m);
            }
        }
        matches.sort((a, b) -> a.group != b.group ? a.group - b.group : b.consumed - a.consumed);
        List<String> words = new ArrayList<>();
        List<Match> kept = new ArrayList<>();
        for (Match m : matches) {
            String word = convert(new String[] {m.entry.word})[0];
            if (!words.contains(word)) {
                words.add(word);
                kept.add(m);
            }
        }
        matches = kept;
        if (bilingual && mode == Mode.PINYIN && !keys.contains(DELIMITER)) {
            int english = 0;
            for (String word : WordList.get().words()) {
                boolean spelled = word.length() >= keys.size();
                for (int i = 0; i < keys.size() && spelled; i++) {
                    spelled = keys.get(i).indexOf(word.charAt(i)) >= 0;
                }
                if (spelled && english++ < 3) {
                    words.add(word);
                }
            }
        }
        candidates = words.isEmpty() ? null : words.toArray(new String[0]);
        if (mode == Mode.PINYIN && prefixList && fixedPrefix == null) {
            prefixes = spellPrefixes();
        }
        listener.onUpdateComposing(display(), true, mode == Mode.PINYIN ? prefixes : null);
        listener.onUpdateCandidates(SuggestionType.NORMAL, candidates);
    }

    /** How an entry's spelling runs through the typed keys, or null when it does not. */
    private Match match(Entry entry) {
        String spelling = entry.spelling;
        int n = keys.size();
        int i = 0;
        int j = 0;
        while (i < n) {
            String key = keys.get(i);
            if (DELIMITER.equals(key)) {
                if (j == spelling.length()) {
                    i++;
                    return new Match(entry, i == n ? 0 : 2, i);
                }
                if (spelling.charAt(j) != '\'') {
                    return null;
                }
                i++;
                j++;
                continue;
            }
            while (j < spelling.length() && spelling.charAt(j) == '\'') {
                j++;
            }
            if (j == spelling.length()) {
                return new Match(entry, 2, i);
            }
            if (key.indexOf(spelling.charAt(j)) < 0) {
                return null;
            }
            i++;
            j++;
        }
        return new Match(entry, j == spelling.length() ? 0 : 1, n);
    }

    /** Syllables the keys can start with, longest first: the spell-prefix list. */
    private String[] spellPrefixes() {
        List<String> found = new ArrayList<>();
        for (String syllable : syllables) {
            if (syllable.length() > keys.size()) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < syllable.length() && fits; i++) {
                fits = keys.get(i).indexOf(syllable.charAt(i)) >= 0;
            }
            if (fits) {
                found.add(syllable);
            }
        }
        found.sort((a, b) -> b.length() - a.length());
        return found.isEmpty() ? null : found.toArray(new String[0]);
    }

    /** The composing text: the keys spelled as the best candidate spells them, in syllables. */
    private String display() {
        if (mode != Mode.PINYIN) {
            StringBuilder typed = new StringBuilder();
            for (String key : keys) {
                if (!DELIMITER.equals(key)) {
                    typed.append(mode == Mode.ZHUYIN ? key : symbolLabel(key));
                }
            }
            return typed.toString();
        }
        String best = matches.isEmpty() ? "" : matches.get(0).entry.spelling.replace(DELIMITER, "");
        StringBuilder letters = new StringBuilder();
        int k = 0;
        for (String key : keys) {
            if (DELIMITER.equals(key)) {
                letters.append('\'');
                continue;
            }
            char c = fixedPrefix != null && k < fixedPrefix.length() ? fixedPrefix.charAt(k)
                    : k < best.length() && key.indexOf(best.charAt(k)) >= 0 ? best.charAt(k) : key.charAt(0);
            letters.append(c);
            k++;
        }
        StringBuilder out = new StringBuilder();
        if (fixedPrefix != null && letters.length() > fixedPrefix.length()) {
            out.append(fixedPrefix);
            letters.delete(0, fixedPrefix.length() + (letters.charAt(fixedPrefix.length()) == '\'' ? 1 : 0));
        }
        for (String part : letters.toString().split(DELIMITER)) {
            out.append(out.length() > 0 ? DELIMITER : "").append(split(part));
        }
        return out.toString();
    }

    private String symbolLabel(String symbols) {
        if (mode == Mode.STROKE) {
            int i = STROKE_KEYS.indexOf(symbols);
            return symbols.equals(ANY_STROKE) ? "*"
                    : i > 0 ? STROKE_KEYS.substring(STROKE_KEYS.offsetByCodePoints(i, -1), i) : symbols;
        }
        int r = radicals().indexOf(symbols);
        return r > 0 ? radicals().substring(r - 1, r) : symbols;
    }

    /** The radicals on the keys of this cangjie-type keyboard and their code letters. */
    private String radicals() {
        return mode == Mode.DAYI ? DAYI_RADICALS : RADICALS;
    }

    /** Letters split into syllables, the last one possibly begun; letters that split no way stay as typed. */
    private static String split(String letters) {
        String parts = splitAll(letters);
        return parts != null ? parts : letters;
    }

    private static String splitAll(String letters) {
        for (int end = Math.min(6, letters.length()); end > 0; end--) {
            if (syllables.contains(letters.substring(0, end))) {
                String rest = end == letters.length() ? "" : splitAll(letters.substring(end));
                if (rest != null) {
                    return rest.isEmpty() ? letters : letters.substring(0, end) + DELIMITER + rest;
                }
            }
        }
        for (String syllable : syllables) {
            if (syllable.startsWith(letters)) {
                return letters;
            }
        }
        return null;
    }

    private int spellingLength() {
        int n = 0;
        for (String key : keys) {
            n += DELIMITER.equals(key) ? 0 : 1;
        }
        return n;
    }

    private String[] convert(String[] words) {
        if (!traditional || mode == Mode.CANGJIE || mode == Mode.QUICK_CANGJIE || mode == Mode.DAYI) {
            return words;
        }
        String[] out = new String[words.length];
        for (int w = 0; w < words.length; w++) {
            StringBuilder b = new StringBuilder(words[w]);
            for (int i = 0; i < b.length(); i++) {
                int s = S2T.indexOf(b.charAt(i));
                if (s >= 0 && s % 2 == 0) {
                    b.setCharAt(i, S2T.charAt(s + 1));
                }
            }
            out[w] = b.toString();
        }
        return out;
    }

    /** Writes text into the editor: shown as composing, then completed. */
    private void commit(String text, boolean learn) {
        reset();
        if (text.isEmpty()) {
            return;
        }
        lastCommitted = learn ? text : null;
        listener.onUpdateComposing(text, false, null);
        listener.onRequestCompleteComposing();
    }
}
