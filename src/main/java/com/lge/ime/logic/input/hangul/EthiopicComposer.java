/*
 * Turns typed Latin letters and punctuation into Ethiopic syllables with a state machine.
 * processInput sends backspace to handleDelete and every other key to onCurrentCharChanged, which
 * appends the key to rawInput, dispatches on the current state to one handleClassified method, and
 * then refreshes the candidate list. Each handler classifies the key with onCharCommitted. It then
 * either opens a syllable through appendChar, which leaves a nonzero state, or finishes it with a
 * vowel order or labialized form passed to commitChar, which returns the state to zero.
 * previousChar selects the table row, currentChar selects the labialized series and rawInput's
 * length selects the candidates; an optional listener hears each finished and each in-progress
 * character.
 */
package com.lge.ime.logic.input.hangul;

import java.util.Arrays;

public class EthiopicComposer {

  /**
   * Candidate list for the pending keys, recomputed from lookupCandidates after every key handled
   * by onCurrentCharChanged; reset and the constructor start it as emptyChars.
   */
  private char[] candidates;


  /**
   * Capital counterpart of lowerSyllableTable, indexed by letter minus 'A'. Capitals whose class
   * in upperLetterIndex is -1 have empty rows, and each capital with a class has a non-empty row
   * except 'H', whose orders come from upperVowelForms instead.
   */
  private static final char[][] upperSyllableTable;
  /**
   * Keys typed for the syllable in progress: onCurrentCharChanged appends every key before
   * dispatch, replaceLastChar restarts it with the key that opens the next syllable, and
   * commitChar empties it. The vowel paths read the key at length - 2, which is the consonant that
   * opened the syllable.
   */
  private StringBuilder rawInput;
  /**
   * Optional; every notification checks it for null first.
   */
  private ComposerListener listener;


  /**
   * Shared zero-length array used for letters without syllables and for an empty candidate list,
   * so readers get an array rather than null.
   */
  private static final char[] emptyChars = new char[0];

  /**
   * Read by index in mapPunctuation: '-' takes 0, '.' 1, ',' 2, ';' 3, ':' 4, '!' 5, '?' 6 and '/'
   * 7.
   */
  private static final char[] punctuationChars = {
          '፡',
          '።',
          '፣',
          '፤',
          '፥',
          '፦',
          '፧',
          '፨'
  };


  /**
   * Labialized syllable rows used by the w-series handlers: the 'w' form, then the forms for
   * 'i', 'y' and 'e'. Rows: q, Q, H, k, K, g.
   */
  private static final char[][] vowelSeriesForms = {
          {'\u1248', '\u124a', '\u124c', '\u124d'},
          {'\u1258', '\u125a', '\u125c', '\u125d'},
          {'\u1288', '\u128a', '\u128c', '\u128d'},
          {'\u12b0', '\u12b2', '\u12b4', '\u12b5'},
          {'\u12c0', '\u12c2', '\u12c4', '\u12c5'},
          {'\u1310', '\u1312', '\u1314', '\u1315'}
  };

  /**
   * Vowel orders per syllable row, indexed by a lowercase / uppercase letter: the candidate rows,
   * plus the glottal row behind the vowel 'e' and the row of 'H', which offers no candidates.
   */
  private static final char[][] lowerVowelForms;
  private static final char[][] upperVowelForms;

  /**
   * Set to values from 0 to 3 as states change and lowered by one for each '\b' that reaches
   * onCurrentCharChanged; clearBuffers and reset zero it.
   */
  private int modeCounter;
  /**
   * Last character passed to commitChar or replaceLastChar, exposed through getLastChar;
   * handleDelete and reset zero it.
   */
  private char lastChar;
  /**
   * Syllable shown while composing, written only by appendChar and cleared by handleDelete and
   * reset. Handlers commit it through replaceLastChar when a key ends it, and the w-series lookups
   * switch on it.
   */
  private char currentChar;
  /**
   * Letter whose row lookupVowelVariant reads: applyStateZero stores the consonant key, and most
   * vowel paths reload it from rawInput at length - 2 just before the lookup.
   */
  private char previousChar;

    /**
     * One key can produce several calls: replaceLastChar reports the finished syllable, then
     * appendChar reports the one just opened.
     */
    public interface ComposerListener {
        /** Fired when a character is committed. */
        void onCharCommitted(char committed);
        /**
         * Fired from appendChar with the character now being composed, which after a leading 'e'
         * is the Latin letter itself.
         */
        void onCurrentCharChanged(char current);
    }

    /**
     * States six, seven, eight, nine, eleven, thirteen, fourteen, sixteen and zero all use
     * handleClassifiedI, which first commits any pending syllable.
     */
    private void onStateSix(char ch) {
        handleClassifiedI(ch);
    }

    /**
     * STATE_TWO holds a class-1 consonant; its handler also takes '/' as a vowel key.
     */
    private void onStateTwo(char ch) {
        handleClassifiedB(ch);
    }

    private void onStateSeven(char ch) {
        handleClassifiedI(ch);
    }

    /**
     * STATE_THREE holds the class-2 capital; its handler takes ',' as a vowel key.
     */
    private void onStateThree(char ch) {
        handleClassifiedC(ch);
    }

    /** State #8 – Handle next input after “resolveVowelFormH” */
    private void onStateEight(char ch) {
        handleClassifiedI(ch);
    }

    /**
     * STATE_FOUR holds a class-3 capital; its handler lets 'w' build the labialized form.
     */
    private void onStateFour(char ch){
        handleClassifiedD(ch);
    }

    private void onStateNine(char ch) {
        handleClassifiedI(ch);
    }


    /**
     * STATE_TEN follows a class-3 capital and 'w'; i, y and e pick from that labialized series.
     */
    private void onStateTen(char ch) {
        handleClassifiedE(ch);
    }


    /**
     * STATE_FIVE holds q, k or g; its handler lets 'w' build the labialized form and takes both
     * '/' and ',' as vowel keys.
     */
    private void onStateFive(char ch) {
        handleClassifiedF(ch);
    }


    private void onStateEleven(char ch) {
        handleClassifiedI(ch);
    }

    /**
     * STATE_TWELVE follows q, k or g and 'w'.
     */
    private void onStateTwelve(char ch) {
        handleClassifiedG(ch);
    }

    private void onStateFourteen(char ch) {
        handleClassifiedI(ch);
    }

    /**
     * STATE_FIFTEEN holds a raw 'e', which only '/' turns into a syllable.
     */
    private void onStateFifteen(char ch) { handleClassifiedH(ch); }



    private void onStateSixteen(char ch) {
        handleClassifiedI(ch);
    }





  private void onStateThirteen(char ch){

    handleClassifiedI(ch);
  }

  private void onStateZero(char ch) {
    handleClassifiedI(ch);

  }



  /**
   * Current state code; zero means nothing is being composed. Only setState and reset write it.
   */
  private int state;



  public char getLastChar() {
    return lastChar;
  }

  // -----------------------------
  // Candidate syllables for a single typed letter, indexed by the letter.
  // -----------------------------
  private static final char[][] lowerSyllableTable;

  // Candidate syllables for a letter followed by 'w'.
  private static final char[][] upperWordForms;
  /**
   * Filled in the static block: only q, k, g and H, K, Q get rows, and every other letter shares
   * emptyChars.
   */
  private static final char[][] lowerWordForms;

  static {
    // Indexed by letter minus 'a'; a, e, i, o, u and y have empty rows, and the rows for g, k and
    // q run to 13 entries because they append labialized syllables to the eight orders.
    lowerSyllableTable = new char[][]{
            emptyChars,
            {'\u1260', '\u1261', '\u1262', '\u1263', '\u1264', '\u1265', '\u1266', '\u1267'},
            {'\u1278', '\u1279', '\u127a', '\u127b', '\u127c', '\u127d', '\u127e', '\u127f'},
            {'\u12f0', '\u12f1', '\u12f2', '\u12f3', '\u12f4', '\u12f5', '\u12f6', '\u12f7'},
            emptyChars,
            {'\u1348', '\u1349', '\u134a', '\u134b', '\u134c', '\u134d', '\u134e', '\u134f'},
            {'\u1308', '\u1309', '\u130a', '\u130b', '\u130c', '\u130d', '\u130e', '\u130f', '\u1310',
                    '\u1312', '\u1313', '\u1314', '\u1315'},
            {'\u1200', '\u1201', '\u1202', '\u1203', '\u1204', '\u1205', '\u1206'},
            emptyChars,
            {'\u1300', '\u1301', '\u1302', '\u1303', '\u1304', '\u1305', '\u1306', '\u1307'},
            {'\u12a8', '\u12a9', '\u12aa', '\u12ab', '\u12ac', '\u12ad', '\u12ae', '\u12af', '\u12b0',
                    '\u12b2', '\u12b3', '\u12b4', '\u12b5'},
            {'\u1208', '\u1209', '\u120a', '\u120b', '\u120c', '\u120d', '\u120e', '\u120f'},
            {'\u1218', '\u1219', '\u121a', '\u121b', '\u121c', '\u121d', '\u121e', '\u121f'},
            {'\u1290', '\u1291', '\u1292', '\u1293', '\u1294', '\u1295', '\u1296', '\u1297'},
            emptyChars,
            {'\u1350', '\u1351', '\u1352', '\u1353', '\u1354', '\u1355', '\u1356', '\u1357'},
            {'\u1240', '\u1241', '\u1242', '\u1243', '\u1244', '\u1245', '\u1246', '\u1247', '\u1248',
                    '\u124a', '\u124b', '\u124c', '\u124d'},
            {'\u1228', '\u1229', '\u122a', '\u122b', '\u122c', '\u122d', '\u122e', '\u122f'},
            {'\u1230', '\u1231', '\u1232', '\u1233', '\u1234', '\u1235', '\u1236', '\u1237'},
            {'\u1270', '\u1271', '\u1272', '\u1273', '\u1274', '\u1275', '\u1276', '\u1277'},
            emptyChars,
            {'\u1338', '\u1339', '\u133a', '\u133b', '\u133c', '\u133d', '\u133e', '\u133f'},
            {'\u12c8', '\u12c9', '\u12ca', '\u12cb', '\u12cc', '\u12cd', '\u12ce'},
            {'\u12a0', '\u12a1', '\u12a2', '\u12a3', '\u12a4', '\u12a5', '\u12a6', '\u12a7'},
            emptyChars,
            {'\u12d8', '\u12d9', '\u12da', '\u12db', '\u12dc', '\u12dd', '\u12de', '\u12df'}
    };
    // Each row holds column 0 and the further orders; the rows for I, K and Q run past eight
    // entries with extra syllables that lookupCandidates offers.
    upperSyllableTable = new char[][]{
            emptyChars,
            {'\u1268', '\u1269', '\u126a', '\u126b', '\u126c', '\u126d', '\u126e', '\u126f'},
            {'\u1328', '\u1329', '\u132a', '\u132b', '\u132c', '\u132d', '\u132e', '\u132f'},
            {'\u12f8', '\u12f9', '\u12fa', '\u12fb', '\u12fc', '\u12fd', '\u12fe', '\u12ff'},
            emptyChars,
            emptyChars,
            {'\u1318', '\u1319', '\u131a', '\u131b', '\u131c', '\u131d', '\u131e', '\u131f'},
            {},
            {'\u1280', '\u1281', '\u1282', '\u1283', '\u1284', '\u1285', '\u1286', '\u1287', '\u128b'},
            emptyChars,
            {'\u12b8', '\u12b9', '\u12ba', '\u12bb', '\u12bc', '\u12bd', '\u12be', '\u12c0', '\u12c2', '\u12c3',
                    '\u12c4', '\u12c5'},
            emptyChars,
            emptyChars,
            {'\u1298', '\u1299', '\u129a', '\u129b', '\u129c', '\u129d', '\u129e', '\u129f'},
            emptyChars,
            {'\u1330', '\u1331', '\u1332', '\u1333', '\u1334', '\u1335', '\u1336', '\u1337'},
            {'\u1250', '\u1251', '\u1252', '\u1253', '\u1254', '\u1255', '\u1256', '\u1258', '\u125a', '\u125b',
                    '\u125c', '\u125d'},
            emptyChars,
            {'\u1220', '\u1221', '\u1222', '\u1223', '\u1224', '\u1225', '\u1226', '\u1227'},
            {'\u1320', '\u1321', '\u1322', '\u1323', '\u1324', '\u1325', '\u1326', '\u1327'},
            {'\u1238', '\u1239', '\u123a', '\u123b', '\u123c', '\u123d', '\u123e', '\u123f'},
            {'\u1340', '\u1341', '\u1342', '\u1343', '\u1344', '\u1345', '\u1346', '\u1347'},
            emptyChars,
            {'\u12d0', '\u12d1', '\u12d2', '\u12d3', '\u12d4', '\u12d5', '\u12d6'},
            {'\u12e8', '\u12e9', '\u12ea', '\u12eb', '\u12ec', '\u12ed', '\u12ee', '\u12ef'},
            {'\u12e0', '\u12e1', '\u12e2', '\u12e3', '\u12e4', '\u12e5', '\u12e6', '\u12e7'}
    };
    // clone copies only the outer array, so rows stay shared with lowerSyllableTable, and only
    // reassigning a slot, as below, makes the two tables differ.
    lowerVowelForms = lowerSyllableTable.clone();
    // A leading 'e' therefore looks up its forms, such as the '/' form in column 7, in the row
    // filed under 'x'.
    lowerVowelForms['e' - 'a'] = lowerSyllableTable['x' - 'a'];
    // The same shallow copy for capitals; only the 'H' slot differs, giving H eight orders for
    // lookupBaseChar and lookupVowelVariant.
    upperVowelForms = upperSyllableTable.clone();
    upperVowelForms['H' - 'A'] =
            new char[]{'\u1210', '\u1211', '\u1212', '\u1213', '\u1214', '\u1215', '\u1216', '\u1217'};
    // Arrays.fill gives every letter the shared empty array, so lookupCandidates never meets a
    // null row for a letter without word forms.
    lowerWordForms = new char[26][];
    upperWordForms = new char[26][];
    Arrays.fill(lowerWordForms, emptyChars);
    Arrays.fill(upperWordForms, emptyChars);
    lowerWordForms['q' - 'a'] = new char[]{'\u1248', '\u124a', '\u124b', '\u124c', '\u124d'};
    lowerWordForms['k' - 'a'] = new char[]{'\u12b0', '\u12b2', '\u12b3', '\u12b4', '\u12b5'};
    lowerWordForms['g' - 'a'] = new char[]{'\u1310', '\u1312', '\u1313', '\u1314', '\u1315'};
    upperWordForms['H' - 'A'] = new char[]{'\u1288', '\u128a', '\u128b', '\u128c', '\u128d'};
    upperWordForms['K' - 'A'] = new char[]{'\u12c0', '\u12c2', '\u12c3', '\u12c4', '\u12c5'};
    upperWordForms['Q' - 'A'] = new char[]{'\u1258', '\u125a', '\u125b', '\u125c', '\u125d'};
  }




// -----------------------------
  // State codes
  // -----------------------------

  private static final int STATE_ZERO           = 0;
  /**
   * STATE_ONE to STATE_FIVE hold a just-opened syllable by consonant class (see applyStateZero),
   * STATE_TEN and STATE_TWELVE a labialized syllable after 'w', STATE_FIFTEEN a raw 'e' and
   * STATE_SIXTEEN its '/' form.
   */
  private static final int STATE_ONE            = 1;
  private static final int STATE_TWO            = 2;
  private static final int STATE_THREE          = 3;
  private static final int STATE_FOUR           = 4;
  private static final int STATE_FIVE           = 5;
  private static final int STATE_SIX            = 6;
  private static final int STATE_SEVEN          = 7;
  private static final int STATE_EIGHT          = 8;
  private static final int STATE_NINE          = 9;
  private static final int STATE_TEN            = 10;
  private static final int STATE_ELEVEN         = 11;
  private static final int STATE_TWELVE         = 12;
  private static final int STATE_THIRTEEN       = 13;
  private static final int STATE_FOURTEEN       = 14;
  private static final int STATE_FIFTEEN        = 15;
  private static final int STATE_SIXTEEN        = 16;


  // State groups: 1 = states 1..5 and 15, 2 = states 6..12 and 16, 3 = states 13..14
  private static final int STATE_GROUP_TONE     = 1;
  private static final int STATE_GROUP_MIDDLE   = 2;
  private static final int STATE_GROUP_YOO      = 3;


    /**
     * Characters passed to appendChar with commit true since the last clearBuffers or reset.
     */
    private StringBuilder committedText;


  // -----------------------------
// Classification conditions
// -----------------------------
  private static final int CLASS_UNKNOWN = -1;
  /**
   * Classes 0 to 5 open a syllable through applyStateZero, 6, 7 and 11 are vowels, 8 is '/', 9 is
   * ',' and 10 the other mapped marks; whether a handler treats 8 or 9 as a vowel key or as
   * punctuation depends on the state.
   */
  private static final int CLASS_0 = 0;
  private static final int CLASS_1 = 1;
  private static final int CLASS_2 = 2;
  private static final int CLASS_3 = 3;
  private static final int CLASS_4 = 4;
  private static final int CLASS_5 = 5;
  private static final int CLASS_6 = 6;
  private static final int CLASS_7 = 7;
  private static final int CLASS_8 = 8;
  private static final int CLASS_9 = 9;
  private static final int CLASS_10 = 10;
  private static final int CLASS_11 = 11;



  /**
   * Returns emptyChars in state zero. Otherwise a single letter in rawInput yields its syllable
   * row, a letter followed by 'w' yields its word-form row, and any other content yields
   * emptyChars. After 'k' this returns the 13 entries of the k row; after 'kw' it returns the five
   * of lowerWordForms['k' - 'a'].
   */
  public char[] lookupCandidates(){
        CharSequence rawInput = getRawInput();
        int length = rawInput.length();

        char[] tableSlice = emptyChars;

        if (getState() == STATE_ZERO){
            return tableSlice;
        }
        if (length == 1){
            char first = rawInput.charAt(0);
            if ('a' <= first && first <= 'z'){
                tableSlice = lowerSyllableTable[first - 'a'];
            }
            else if ('A' <= first && first <= 'Z'){
                tableSlice = upperSyllableTable[first - 'A'];
            }
        }
        else if (length == 2 && rawInput.charAt(1) == 'w'){
            char first = rawInput.charAt(0);
            if ('a' <= first && first <= 'z'){
                tableSlice = lowerWordForms[first - 'a'];
            }
            else if ('A' <= first && first <= 'Z'){
                tableSlice = upperWordForms[first - 'A'];
            }
        }
        return tableSlice;
  }

    public int getState() {
        return state;
    }



    /**
     * Handles the key after a class-0 or class-5 letter (STATE_ONE). Another consonant commits the
     * syllable and opens a new one, a vowel of class 6, 7 or 11 is resolved against previousChar
     * and committed, and punctuation or an unknown key commits the syllable and then the key. For
     * 'h' then 'a' it commits lowerVowelForms['h' - 'a'][3].
     */
    private void handleClassifiedA(char ch) {
        int cls = onCharCommitted(ch);
        switch (cls) {
            case CLASS_0:
            case CLASS_1:
            case CLASS_2:
            case CLASS_3:
            case CLASS_4:
            case CLASS_5:
                // consonant: finish the current syllable and start a new one
                replaceLastChar(getCurrentChar(), ch);
                appendChar(applyStateZero(ch, cls), true);
                break;
            case CLASS_6:
            case CLASS_7:
            case CLASS_11:
                // vowel start
                commitChar(applyStateSix(ch, cls));
                break;
            case CLASS_8:
            case CLASS_9:
            case CLASS_10:
                // PUNCTUATION → reset state and commit
                setState(STATE_ZERO);
                modeCounter = 0;
                // The syllable is committed before the mark so both reach the listener in typing
                // order; commitChar then empties rawInput.
                commitChar(getCurrentChar());
                commitChar(mapPunctuation(ch));
                break;
            default:
                // Unknown → reset state and commit
                setState(STATE_ZERO);
                modeCounter = 0;
                commitChar(getCurrentChar());
                commitChar(ch);
                candidates = emptyChars;
                break;
        }
    }
  /**
   * Handles the key after a class-1 consonant (STATE_TWO). Unlike handleClassifiedA it takes '/'
   * as a vowel key for column 7, so 'd' then '/' commits lowerVowelForms['d' - 'a'][7], while ','
   * and the other marks end the syllable as punctuation.
   */
  private void handleClassifiedB(char ch) {
    int cls = onCharCommitted(ch);
    switch (cls) {
      case CLASS_0:
      case CLASS_1:
      case CLASS_2:
      case CLASS_3:
      case CLASS_4:
      case CLASS_5:
        // consonant: finish the current syllable and start a new one
        replaceLastChar(getCurrentChar(), ch);
        appendChar(applyStateZero(ch, cls), true);
        break;
      case CLASS_6:
      case CLASS_7:
      case CLASS_8:
      case CLASS_11:
        // vowel start
        commitChar(applyStateSeven(ch, cls));
        break;
      case CLASS_9:
      case CLASS_10:
        // PUNCTUATION → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(mapPunctuation(ch));
        break;
      case CLASS_UNKNOWN:
      default:
        // Unknown → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(ch);
        break;
    }
  }
  /**
   * Handles the key after the class-2 capital (STATE_THREE). Here ',' is a vowel key for column 8,
   * so 'I' then ',' commits upperVowelForms['I' - 'A'][8], while '/' counts as punctuation.
   */
  private void handleClassifiedC(char ch) {
    int cls = onCharCommitted(ch);
    switch (cls) {
      case CLASS_0:
      case CLASS_1:
      case CLASS_2:
      case CLASS_5:
      case CLASS_3:
      case CLASS_4:
        // consonant: finish the current syllable and start a new one
        replaceLastChar(getCurrentChar(), ch);
        appendChar(applyStateZero(ch, cls), true);
        break;
      case CLASS_6:
      case CLASS_7:
      case CLASS_9:
      case CLASS_11:
        // vowel start
        commitChar(applyStateNine(ch, cls));
        break;
      case CLASS_10:
      case CLASS_8:
        // PUNCTUATION → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(mapPunctuation(ch));
        candidates = emptyChars;
        break;
      case CLASS_UNKNOWN:
      default:
        // Unknown → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(ch);
        candidates = emptyChars;
        break;
    }
  }
  /**
   * Handles the key after a class-3 capital (STATE_FOUR). 'w' keeps the syllable open as a
   * labialized form, and a vowel or '/' is committed as an order of the capital's row.
   */
  private void handleClassifiedD(char ch) {
    int cls = onCharCommitted(ch);
    switch (cls) {
      case CLASS_0:
      case CLASS_1:
      case CLASS_2:
      case CLASS_3:
      case CLASS_4:
        // consonant: finish the current syllable and start a new one
        replaceLastChar(getCurrentChar(), ch);
        appendChar(applyStateZero(ch, cls), true);
        break;
      case CLASS_5:
        // appendChar does not touch the state, so the STATE_TEN set by applyStateFive survives for
        // the next key.
        appendChar(applyStateFive(ch, cls), true);
        break;
      case CLASS_6:
      case CLASS_7:
      case CLASS_8:
      case CLASS_11:
        // vowel start
        commitChar(applyStateFive(ch, cls));
        break;
      case CLASS_9:
      case CLASS_10:
        // PUNCTUATION → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(mapPunctuation(ch));
        break;
      case CLASS_UNKNOWN:
      default:
        // Unknown → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(ch);
        break;
    }
  }
  /**
   * Handles the key after a class-3 capital and 'w' (STATE_TEN). i, y and e commit a form from
   * vowelSeriesForms chosen by currentChar. a, o and u have no such form, so the labialized
   * syllable and the raw vowel are committed one after the other. '/' and ',' count as punctuation
   * here.
   */
  private void handleClassifiedE(char ch) {
    int cls = onCharCommitted(ch);
    switch (cls) {
      case CLASS_0:
      case CLASS_1:
      case CLASS_2:
      case CLASS_5:
      case CLASS_3:
      case CLASS_4:
        // consonant: finish the current syllable and start a new one
        replaceLastChar(getCurrentChar(), ch);
        appendChar(applyStateZero(ch, cls), true);
        candidates = getCandidates();
        break;
      case CLASS_7:
        // vowel without a labialized form: finish the current syllable and commit the vowel
        replaceLastChar(getCurrentChar(), ch);
        commitChar(applyStateZero(ch, cls));
        candidates = emptyChars;
        break;
      case CLASS_6:
      case CLASS_11:
        // vowel start
        commitChar(applyStateEleven(ch, cls));
        candidates = emptyChars;
        break;
      case CLASS_8:
      case CLASS_9:
      case CLASS_10:
        // PUNCTUATION → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(mapPunctuation(ch));
        candidates = emptyChars;
        break;
      case CLASS_UNKNOWN:
      default:
        // Unknown → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(ch);
        candidates = emptyChars;
        break;
    }
  }
  /**
   * Handles the key after q, k or g (STATE_FIVE). 'w' moves to STATE_TWELVE with the labialized
   * base, and any vowel key, '/' and ',' included, is resolved against the consonant's row and
   * committed. Only class 10 marks are punctuation here.
   */
  private void handleClassifiedF(char ch) {
    int cls = onCharCommitted(ch);
    switch (cls) {
      case CLASS_0:
      case CLASS_1:
      case CLASS_2:
      case CLASS_3:
      case CLASS_4:
        // consonant: finish the current syllable and start a new one
        replaceLastChar(getCurrentChar(), ch);
        appendChar(applyStateZero(ch, cls), true);
        break;
      case CLASS_5:
        // Kept open with appendChar: 'q' then 'w' leaves currentChar at vowelSeriesForms[0][0] in
        // STATE_TWELVE, and rawInput at "qw" for the word-form candidates.
        appendChar(resolveAfterForm(ch, cls), true);
        break;
      case CLASS_6:
      case CLASS_7:
      case CLASS_8:
      case CLASS_9:
      case CLASS_11:
        // vowel start
        commitChar(resolveAfterForm(ch, cls));
        break;
      case CLASS_10:
        // PUNCTUATION → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(mapPunctuation(ch));
        break;
      case CLASS_UNKNOWN:
      default:
        // Unknown → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(ch);
        break;
    }
  }
  /**
   * Handles the key after q, k or g and 'w' (STATE_TWELVE) the same way handleClassifiedE does,
   * but through applyVowelSeriesB; 'q', 'w', 'e' commits vowelSeriesForms[0][3].
   */
  private void handleClassifiedG(char ch) {
    int cls = onCharCommitted(ch);
    switch (cls) {
      case CLASS_0:
      case CLASS_1:
      case CLASS_2:
      case CLASS_5:
      case CLASS_3:
      case CLASS_4:
        // consonant: finish the current syllable and start a new one
        replaceLastChar(getCurrentChar(), ch);
        appendChar(applyStateZero(ch, cls), true);
        candidates = getCandidates();
        break;
      case CLASS_7:
        // vowel without a labialized form: finish the current syllable and commit the vowel
        replaceLastChar(getCurrentChar(), ch);
        commitChar(applyStateZero(ch, cls));
        candidates = emptyChars;
        break;
      case CLASS_6:
      case CLASS_11:
        // vowel start
        commitChar(applyStateFourteen(ch, cls));
        candidates = emptyChars;
        break;
      case CLASS_8:
      case CLASS_9:
      case CLASS_10:
        // PUNCTUATION → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(mapPunctuation(ch));
        candidates = emptyChars;
        break;
      case CLASS_UNKNOWN:
      default:
        // Unknown → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(ch);
        candidates = emptyChars;
        break;
    }
  }
  /**
   * Handles the key after a raw 'e' (STATE_FIFTEEN). '/' builds a syllable from it and keeps it
   * open. Other vowels commit the 'e' and then the vowel unchanged, and a further 'e' commits the
   * first and opens a fresh STATE_FIFTEEN.
   */
  private void handleClassifiedH(char ch) {
    int cls = onCharCommitted(ch);
    switch (cls) {
      case CLASS_0:
      case CLASS_1:
      case CLASS_2:
      case CLASS_5:
      case CLASS_3:
      case CLASS_4:
        // consonant: finish the current syllable and start a new one
        replaceLastChar(getCurrentChar(), ch);
        appendChar(applyStateZero(ch, cls), true);
        break;
      case CLASS_6:
      case CLASS_7:
        // vowel: finish the current syllable and commit the vowel
        replaceLastChar(getCurrentChar(), ch);
        commitChar(applyStateZero(ch, cls));
        break;
      case CLASS_8:
        // For 'e' then '/', previousChar becomes 'e', so lookupVowelVariant reads column 7 of
        // lowerVowelForms['e' - 'a'], the row copied from 'x'.
        appendChar(applyStateEightSyllable(ch, cls), true);
        candidates = emptyChars;
        break;
      case CLASS_11:
        // another e: finish the current syllable and start a new one
        replaceLastChar(getCurrentChar(), ch);
        setState(STATE_FIFTEEN);
        appendChar(ch, true);
        modeCounter = 1;
        break;
      case CLASS_9:
      case CLASS_10:
        // PUNCTUATION → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(mapPunctuation(ch));
        candidates = emptyChars;
        break;
      case CLASS_UNKNOWN:
      default:
        // Unknown → reset state and commit
        setState(STATE_ZERO);
        modeCounter = 0;
        replaceLastChar(getCurrentChar(), ch);
        commitChar(ch);
        candidates = emptyChars;
        break;
    }
  }
  /**
   * Handles state zero and every state whose syllable takes no further key; outside state zero the
   * pending syllable is committed through replaceLastChar first. Consonants open a new syllable,
   * vowels other than e are committed as typed, marks go through mapPunctuation, e opens
   * STATE_FIFTEEN, and unknown keys are committed as typed.
   */
  private void handleClassifiedI(char ch) {
    int cls = onCharCommitted(ch);
    switch (cls) {
      case CLASS_0:
      case CLASS_1:
      case CLASS_2:
      case CLASS_5:
      case CLASS_3:
      case CLASS_4:
        // In state zero there is nothing to finish, and rawInput already holds only this key, so
        // the new syllable is appended directly.
        if (getState() == STATE_ZERO){
          appendChar(applyStateZero(ch, cls), true);
        }
        else{
          // consonant: finish the current syllable and start a new one
          replaceLastChar(getCurrentChar(), ch);
          appendChar(applyStateZero(ch, cls), true);
        }
        break;
      case CLASS_6:
      case CLASS_7:
        // vowel start
        if (getState() == STATE_ZERO) {
          commitChar(applyStateZero(ch, cls));
        }
        else{
          replaceLastChar(getCurrentChar(), ch);
          commitChar(applyStateZero(ch, cls));
        }
        candidates = emptyChars;
        break;
      case CLASS_8:
      case CLASS_9:
      case CLASS_10:
        // PUNCTUATION → reset state and commit
        modeCounter = 0;
        if (getState() == STATE_ZERO) {
          commitChar(mapPunctuation(ch));
        }
        else{
          replaceLastChar(getCurrentChar(), ch);
          commitChar(mapPunctuation(ch));
        }

        candidates = emptyChars;
        break;
      case CLASS_11:
        if (getState() != STATE_ZERO) {
          // e: finish the current syllable and start a new one
          replaceLastChar(getCurrentChar(), ch);
        }
        // The Latin 'e' itself becomes currentChar, so the listener sees it as the character in
        // progress until a '/' follows.
        setState(STATE_FIFTEEN);
        appendChar(ch, true);
        modeCounter = 1;
        candidates = emptyChars;
        break;
      case CLASS_UNKNOWN:
      default:
        // Unknown → reset state and commit
        modeCounter = 0;
        if (getState() == STATE_ZERO) {
          commitChar(ch);
        }
        else{
          replaceLastChar(getCurrentChar(), ch);
          commitChar(ch);
        }

        candidates = emptyChars;
        break;
    }
  }

    /**
     * Handler for STATE_ONE.
     */
    private void processDefault(char ch) {
        handleClassifiedA(ch);

    }

    /**
     * Maps one ASCII mark to an entry of punctuationChars, e.g. ',' to punctuationChars[2]; the
     * state is reset even for characters returned unchanged.
     */
    private char mapPunctuation(char ch) {
        // 1) 상태를 STATE_ZERO 로, modeCounter 를 0 으로 리셋
        setState(STATE_ZERO);
        modeCounter = 0;

        // 2) ch → punctuationChars 매핑
        switch (ch) {
            case ':': {
                return punctuationChars[4];
            }
            case ',': {
                return punctuationChars[2];
            }
            case '.': {
                return punctuationChars[1];
            }
            case ';': {
                return punctuationChars[3];
            }
            case '-': {
                return punctuationChars[0];
            }
            case '?': {
                return punctuationChars[6];
            }
            case '!': {
                return punctuationChars[5];
            }
            case '/': {
                return punctuationChars[7];
            }
            default: {
                // 3) 위 케이스에 해당하지 않으면 그냥 원본 ch 반환
                return ch;
            }
        }
    }

    // ------------------------------
    // replaceLastChar(...)
    //    Commits the given character and restarts the raw input with newInput.
    // ------------------------------
    private void replaceLastChar(char committedChar, char newInput) {
        this.lastChar = committedChar;
        this.setState(STATE_ZERO);

        // drop the last raw input character
        if (this.rawInput.length() > 0) {
            // Removes the key appended by onCurrentCharChanged; after clearBuffers the same key is
            // appended back, so rawInput ends as just the key that opens the next syllable.
            this.rawInput.deleteCharAt(this.rawInput.length() - 1);
        }

        if (this.listener != null) {
            // The listener hears the finished syllable before the caller appends or commits the
            // next character, which keeps output in typing order.
            this.listener.onCharCommitted(committedChar);
        }

        clearBuffers();

        // rawInput now has length 1, as lookupCandidates and the length - 2 reads on the next key
        // expect; 'b' then 'c' leaves "c".
        this.rawInput.append(newInput);
    }

    // ------------------------------
    // commitChar(char)
    //    Commits the given character and clears the composition.
    // ------------------------------
    private void commitChar(char ch) {
        // lastChar and the state are updated before the listener is called, and the buffers are
        // cleared after it.
        this.lastChar = ch;
        this.setState(STATE_ZERO);

        if (this.listener != null) {
            this.listener.onCharCommitted(ch);
        }

        this.clearBuffers();
    }
    /**
     * Empties rawInput and committedText and zeroes modeCounter; the state, currentChar and
     * candidates are left to the caller.
     */
    private void clearBuffers() {
        rawInput.setLength(0);

        committedText.setLength(0);

        modeCounter = 0;
    }

  /**
   * Drops the whole pending syllable rather than one key. In any nonzero state it clears the
   * characters and buffers, returns to state zero and returns true; in state zero it changes
   * nothing and returns false. The listener is not told, and candidates keep their last value.
   */
  public boolean handleDelete() {
      int group = getStateGroup();

      if (group != 0 && (group == STATE_GROUP_TONE || group == STATE_GROUP_MIDDLE || group == STATE_GROUP_YOO)) {
        lastChar = '\0';
        currentChar = '\0';
        setState(STATE_ZERO);
        clearBuffers();
        return true;
      }
      return false;
  }

  public int getStateGroup() {
    return groupOfState(getState());
  }

  /**
   * Codes outside the table fall into group 0, like state zero, so handleDelete treats them as
   * nothing to delete.
   */
  private int groupOfState(int state) {
    switch (state) {
      case STATE_ZERO:
        return 0;
      case STATE_ONE:
      case STATE_TWO:
      case STATE_THREE:
      case STATE_FOUR:
      case STATE_FIVE:
      case STATE_FIFTEEN:
        return STATE_GROUP_TONE;
      case STATE_SIX:
      case STATE_SEVEN:
      case STATE_EIGHT:
      case STATE_NINE:
      case STATE_TEN:
      case STATE_ELEVEN:
      case STATE_TWELVE:
      case STATE_SIXTEEN:
        return STATE_GROUP_MIDDLE;
      case STATE_THIRTEEN:
      case STATE_FOURTEEN:
        return STATE_GROUP_YOO;
      default:
        return 0;
    }
  }


  // Vowel forms of the labialized syllable selected by the current character.
  private char applyVowelSeriesA(char ch) {
    char savedActiveChar = getCurrentChar();

    // Rows 1, 2 and 4 of vowelSeriesForms are the Q, H and K series reached through applyWSeriesB;
    // a key other than i, y or e, or any other current character, comes back unchanged.
    switch (savedActiveChar) {
      case '\u1258':
        switch (ch) {
          case 'i':
            return vowelSeriesForms[1][1];
          case 'y':
            return vowelSeriesForms[1][2];
          case 'e':
            return vowelSeriesForms[1][3];
          default:
            modeCounter = 2;
            return ch;
        }
      case '\u1288':
        switch (ch) {
          case 'i':
            return vowelSeriesForms[2][1];
          case 'y':
            return vowelSeriesForms[2][2];
          case 'e':
            return vowelSeriesForms[2][3];
          default:
            modeCounter = 2;
            return ch;
        }
      case '\u12c0':
        switch (ch) {
          case 'i':
            return vowelSeriesForms[4][1];
          case 'y':
            return vowelSeriesForms[4][2];
          case 'e':
            return vowelSeriesForms[4][3];
          default:
            modeCounter = 2;
            return ch;
        }
      default:
        return ch;
    }
  }


  private char resolveVowelLetter(char ch) {
    // resolveVowelLetter, resolveVowelAlt and the resolveVowelForm helpers all delegate to
    // lookupVowelVariant, so each depends on previousChar being set first.
    return lookupVowelVariant(ch);

  }

  // Labialized form of the current syllable when 'w' follows.
  private char applyWSeriesA(char ch){
    char savedActiveChar = getCurrentChar();
      // Keys on the base syllable of q, k or g as chosen by lookupBaseChar; 'w' gives row 0, 3 or
      // 5 of vowelSeriesForms.
      switch (savedActiveChar) {
        case '\u1240':
          switch (ch) {
            case 'w':
              return vowelSeriesForms[0][0];
            default: {
              modeCounter = 1;
              return ch;
            }
          }
        case '\u12a8':
          switch (ch) {
            case 'w':
              return vowelSeriesForms[3][0];
            default:
              modeCounter = 1;
              return ch;
          }
        case '\u1308':
          switch (ch) {
            case 'w':
              return vowelSeriesForms[5][0];
            default:
              modeCounter = 1;
              return ch;
          }
        default:
          return ch;
      }
  }

  // Vowel forms of the labialized syllable selected by the current character.
  private char applyVowelSeriesB(char ch){
    char savedActiveChar = getCurrentChar();
    // Keys on the q, k and g labialized forms from applyWSeriesA, selecting rows 0, 3 and 5.
    switch (savedActiveChar) {
      case '\u1248':
        switch (ch) {
          case 'i':
            return vowelSeriesForms[0][1];
          case 'y':
            return vowelSeriesForms[0][2];
          case 'e':
            return vowelSeriesForms[0][3];
          default:
            modeCounter = 2;
            return ch;
        }
      case '\u12b0':
        switch (ch) {
          case 'i':
            return vowelSeriesForms[3][1];
          case 'y':
            return vowelSeriesForms[3][2];
          case 'e':
            return vowelSeriesForms[3][3];
          default:
            modeCounter = 2;
            return ch;
        }
      case '\u1310':
        switch (ch) {
          case 'i':
            return vowelSeriesForms[5][1];
          case 'y':
            return vowelSeriesForms[5][2];
          case 'e':
            return vowelSeriesForms[5][3];
          default:
            modeCounter = 2;
            return ch;
        }
      default:
        return ch;
    }
  }
  private char resolveVowelAlt(char newChar){
    return lookupVowelVariant(newChar);
  }

    /**
     * Get the current syllable being built.
     */
    public char getCurrentChar() {
        return currentChar;
    }

    /**
     * Returns the builder itself, so its content changes with the next key.
     */
    public CharSequence getRawInput() {
        return rawInput;
    }

    /**
     * Handles one key: backspace clears the pending syllable through handleDelete and returns its
     * result, and any other key is composed and returns true.
     */
    public boolean processInput(char ch) {
        if (ch == '\b') {  // 백스페이스 키 체크
            previousChar = ch;
            return handleDelete();
        } else {
            onCurrentCharChanged(ch);
            return true;
        }
    }
  /**
   * Appends the key, runs the handler for the current state, then recomputes candidates from the
   * updated rawInput and state; an unrecognized state code is reset to zero with no output.
   */
  public void onCurrentCharChanged(char ch){
      rawInput.append(ch);
      // Only callers that bypass processInput reach this branch, since processInput sends '\b' to
      // handleDelete; the key stays in rawInput and only modeCounter changes.
      if (ch == 8){
          if (modeCounter > 0){
              modeCounter -= 1;
          }
          return;
      }


    switch (getState()) {
      case STATE_ZERO:
        onStateZero(ch);
        break;
      case STATE_ONE:
              processDefault(ch);
        break;

      case STATE_TWO:
        onStateTwo(ch);
        break;

      case STATE_THREE:
        onStateThree(ch);
        break;

      case STATE_FOUR:
        onStateFour(ch);
        break;

        case STATE_FIVE:
            onStateFive(ch);
            break;


        case STATE_SIX:
            onStateSix(ch);
            break;


        case STATE_SEVEN:
            onStateSeven(ch);
            break;


        case STATE_EIGHT:
            onStateEight(ch);
            break;

        case STATE_NINE:
            onStateNine(ch);
            break;

        case STATE_TEN:
            onStateTen(ch);
            break;


        case STATE_ELEVEN:
            onStateEleven(ch);
            break;
        case STATE_TWELVE:
            onStateTwelve(ch);
            break;
        case STATE_THIRTEEN:
            onStateThirteen(ch);
            break;
        case STATE_FOURTEEN:
            onStateFourteen(ch);
            break;

        case STATE_FIFTEEN:
            onStateFifteen(ch);
            break;

        case STATE_SIXTEEN:
            onStateSixteen(ch);
            break;

      default:
        setState(STATE_ZERO);
        modeCounter = 0;
        break;
    }
    // Runs after the handler, so the list matches the state it left: empty after a commit, the new
    // consonant's row after a new syllable opens.
    candidates = lookupCandidates();

  }

  /**
   * Vowel step for STATE_ONE; previousChar still holds the consonant stored by applyStateZero, so
   * it is not reloaded from rawInput.
   */
  private char applyStateSix(char ch, int cls){
    switch(cls) {
      case CLASS_6:
      case CLASS_7:
      case CLASS_11:
        setState(STATE_SIX);
        modeCounter = 2;
        return resolveVowelFormF(ch);
    }
    setState(STATE_ZERO);
    modeCounter = 0;
    return ch;
  }

  private char resolveVowelFormF(char ch){
    return lookupVowelVariant(ch);
  }

  /**
   * Chooses what follows q, k or g: 'w' yields the labialized base through applyWSeriesA in
   * STATE_TWELVE, and a vowel key reloads previousChar and picks its order in STATE_ELEVEN.
   */
  private char resolveAfterForm(char ch, int cls){
    switch(cls){
      case CLASS_UNKNOWN:
        setState(STATE_ZERO);
        modeCounter = 0;
        return ch;
      case CLASS_5:
        setState(STATE_TWELVE);
        modeCounter = 2;
        return applyWSeriesA(ch);

      case CLASS_6:
      case CLASS_7:
      case CLASS_8:
      case CLASS_9:
      case CLASS_11:
        setState(STATE_ELEVEN);
        modeCounter = 2;
        // With rawInput at "qa" this reads 'q', so 'a' picks lowerVowelForms['q' - 'a'][3].
        previousChar = rawInput.charAt(rawInput.length() - 2);
        return resolveVowelLetter(ch);

      default:
        setState(STATE_ZERO);
        modeCounter = 0;
        return ch;
    }
  }

  private void setState(int n){
    this.state = n;
  }

  private char resolveVowelFormG(char ch){
    return lookupVowelVariant(ch);
  }
  /**
   * Opens a syllable: each consonant class maps to its own state (0 and 5 share STATE_ONE),
   * previousChar keeps the key for later vowel lookups, and the result is column 0 of the key's
   * row. 'b' (class 1) gives STATE_TWO and lowerVowelForms[1][0]; vowels, marks and unknown keys
   * come back unchanged in state zero.
   */
  private char applyStateZero(char n, int cls){
    switch(cls) {
      case CLASS_UNKNOWN:
      case CLASS_8:
      case CLASS_9:
      case CLASS_10:
      case CLASS_6:
      case CLASS_7:
        setState(STATE_ZERO);
        modeCounter = 0;
        previousChar = n;
        return n;

      case CLASS_0:
      case CLASS_5:
        setState(STATE_ONE);
        modeCounter = 1;
        previousChar = n;
        return lookupBaseChar(n);

      case CLASS_1:
        setState(STATE_TWO);
        modeCounter = 1;
        previousChar = n;
        return lookupBaseChar(n);

      case CLASS_2:
        setState(STATE_THREE);
        modeCounter = 1;
        previousChar = n;
        return lookupBaseChar(n);

      case CLASS_3:
        setState(STATE_FOUR);
        modeCounter = 1;
        previousChar = n;
        return lookupBaseChar(n);

      case CLASS_4:
        setState(STATE_FIVE);
        modeCounter = 1;
        previousChar = n;
        return lookupBaseChar(n);

    }
      setState(STATE_ZERO);
      modeCounter = 0;
      previousChar = n;
      return n;

  }

  // First vowel order of the row selected by the given letter.
  private char lookupBaseChar(char ch) {
    // Only applyStateZero calls this, for classes 0 to 5, and every letter with those classes has
    // a non-empty row, so column 0 exists; any other character would read the local zero-filled
    // array instead.
    char[][] table = new char[26][1];
    int row;
    if ('a' <= ch && ch <= 'z') {
      row = ch - 'a';
      table = lowerVowelForms;
    } else if ('A' <= ch && ch <= 'Z') {
      row = ch - 'A';
      table = upperVowelForms;
    } else {
      row = 0;
    }
    return table[row][0];
  }

  /**
   * Vowel step for STATE_TWO; class 8 is accepted, so '/' picks column 7 of the consonant's row.
   */
  private char applyStateSeven(char ch, int cls){
    switch(cls){
      case CLASS_6:
      case CLASS_7:
      case CLASS_8:
      case CLASS_11:
        setState(STATE_SEVEN);
        modeCounter = 2;
        previousChar = rawInput.charAt(rawInput.length() - 2);
        return resolveVowelFormG(ch);

      default:
        setState(STATE_ZERO);
        modeCounter = 0;
        return ch;
    }
  }
  private char resolveVowelFormH(char ch){
    return lookupVowelVariant(ch);
  }

  /**
   * Vowel step for STATE_THREE; class 9 is accepted, so ',' picks column 8, which exists because
   * the row of 'I' has nine entries.
   */
  private char applyStateNine(char ch, int cls){
    switch(cls) {
      case CLASS_6:
      case CLASS_7:
      case CLASS_9:
      case CLASS_11:
        setState(STATE_EIGHT);
        modeCounter = 2;
        previousChar = rawInput.charAt(rawInput.length() - 2);
        return resolveVowelFormH(ch);
      default:
        setState(STATE_ZERO);
        modeCounter = 0;
        return ch;
    }
  }

  private char resolveVowelFormI(char ch){
    return lookupVowelVariant(ch);
  }
  /**
   * Step after a class-3 capital: 'w' moves to STATE_TEN and looks up the labialized base through
   * applyWSeriesB, and a vowel key or '/' reloads previousChar and picks an order in STATE_NINE.
   */
  private char applyStateFive(char ch, int cls){
    switch(cls){

      case CLASS_5:
        setState(STATE_TEN);
        modeCounter = 2;
        return applyWSeriesB(ch);
      case CLASS_6:
      case CLASS_7:
      case CLASS_8:
      case CLASS_11:
        setState(STATE_NINE);
        modeCounter = 2;
        previousChar = rawInput.charAt(rawInput.length() - 2);
        return resolveVowelFormI(ch);
      default:
        setState(STATE_ZERO);
        modeCounter = 0;
        return ch;
    }

  }

  /**
   * From handleClassifiedG only i, y (class 6) and e (class 11) reach this, and each maps to a
   * column of vowelSeriesForms.
   */
  private char applyStateFourteen(char ch, int cls){
    switch(cls){
      case CLASS_11:
      case CLASS_6:
        setState(STATE_FOURTEEN);
        modeCounter = 3;
        return applyVowelSeriesB(ch);
    }
    setState(STATE_ZERO);
    modeCounter = 0;
    return ch;
  }

  // Labialized form of the current syllable when 'w' follows.
  private char applyWSeriesB(char ch){
    char savedActiveChar = getCurrentChar();

    // Keys on the base syllable of H, Q or K from upperVowelForms; 'w' gives row 2, 1 or 4 of
    // vowelSeriesForms.
    switch (savedActiveChar) {
      case '\u1210':
        switch (ch) {
          case 'w':
            return vowelSeriesForms[2][0];
          default: {
            modeCounter = 1;
            return ch;
          }
        }
      case '\u1250':
        switch (ch) {
          case 'w':
            return vowelSeriesForms[1][0];
          default:
            modeCounter = 1;
            return ch;
        }
      case '\u12b8':
        switch (ch) {
          case 'w':
            return vowelSeriesForms[4][0];
          default:
            modeCounter = 1;
            return ch;
        }
      default:
        return ch;
    }
  }
  /**
   * Counterpart of applyStateFourteen for the capitals' series, leading to applyVowelSeriesA.
   */
  private char applyStateEleven(char ch, int cls){
    switch(cls){
      case CLASS_6:
      case CLASS_11:
        setState(STATE_THIRTEEN);
        modeCounter = 3;
        return applyVowelSeriesA(ch);
    }
    setState(STATE_ZERO);
    modeCounter = 0;
    return ch;
  }

  // Resolves the vowel for '/' input and reports it to the listener as committed.
  private char applyStateEightSyllable(char ch, int cls){
    if (cls != CLASS_8) {
      setState(STATE_ZERO);
      modeCounter = 0;
      return ch;
    }
    // STATE_SIXTEEN keeps the '/' form as currentChar, so replaceLastChar reports it to
    // onCharCommitted again when the next key arrives, in addition to the call below.
    setState(STATE_SIXTEEN);
    modeCounter = 2;
    previousChar = rawInput.charAt(rawInput.length() - 2);
    char resolved = resolveVowelAlt(ch);
    if (listener != null) {
      listener.onCharCommitted(resolved);
    }
    return resolved;
  }

  public char[] getCandidates(){
    // A null field reads as emptyChars.
    return candidates == null ? emptyChars : candidates;
  }


  /**
     * Returns the input class of a typed character, or -1 if it has none.
     */
    public int onCharCommitted(char rawChar) {
        // Both letter tables have 26 entries, so every ASCII letter gets its class from them,
        // including -1 for unmapped capitals; only other characters reach the switch.
        if (rawChar >= 'a' && rawChar<= 'z' ){
          int rawIndex = rawChar - 'a';
          if (rawIndex < lowerLetterIndex.length) {
            return lowerLetterIndex[rawIndex];
          }
        }
        else if (rawChar >= 'A' && rawChar<= 'Z' ){
          int rawIndex = rawChar - 'A';
          if (rawIndex < upperLetterIndex.length) {
            return upperLetterIndex[rawIndex];
          }
        }
        // Six marks share class 10; ',' and '/' get classes of their own because some states take
        // them as vowel keys.
        switch(rawChar){
            case ':':
            case ';':
            case '?':
            case '!':
            case '.':
            case '-':
                return CLASS_10;
            case ',':
                return CLASS_9;
            case '/':
                return CLASS_8;
            default:
                return CLASS_UNKNOWN;  // 해당 없는 글자
        }
    }

  // Input class of each letter: vowels a, o, u (7), i, y (6) and e (11); w (5); consonants with
  // labialized forms (q, k, g: 4; H, K, Q: 3), with a ',' form (I: 2), with a '/' form (1), without (0).
  private static final int[] lowerLetterIndex = {
          CLASS_7, CLASS_1, CLASS_1, CLASS_1, CLASS_11, CLASS_1, CLASS_4, CLASS_0, CLASS_6, CLASS_1,
          CLASS_4, CLASS_1, CLASS_1, CLASS_1, CLASS_7, CLASS_1, CLASS_4, CLASS_1, CLASS_1, CLASS_1,
          CLASS_7, CLASS_1, CLASS_5, CLASS_1, CLASS_6, CLASS_1
  };
  /**
   * -1 marks capitals without a syllable row; like any unknown key they are committed as typed.
   */
  private static final int[] upperLetterIndex = {
          CLASS_UNKNOWN, CLASS_1, CLASS_1, CLASS_1, CLASS_UNKNOWN, CLASS_UNKNOWN, CLASS_1, CLASS_3,
          CLASS_2, CLASS_UNKNOWN, CLASS_3, CLASS_UNKNOWN, CLASS_UNKNOWN, CLASS_1, CLASS_UNKNOWN,
          CLASS_1, CLASS_3, CLASS_UNKNOWN, CLASS_1, CLASS_1, CLASS_1, CLASS_1, CLASS_UNKNOWN,
          CLASS_0, CLASS_1, CLASS_1
  };


  /**
   * Initialize the composer to its starting state.
   */
  public EthiopicComposer() {
    // The buffers are created before reset, which clears them only when they exist.
    committedText = new StringBuilder();
    rawInput = new StringBuilder();
    reset();
  }

  /**
   * Returns to state zero and clears the composing fields without notifying the listener, so a
   * pending syllable is dropped, not committed.
   */
  public void reset() {
    state = STATE_ZERO;
    currentChar = '\0';
    lastChar = '\0';
    modeCounter = 0;
    candidates = emptyChars;
    previousChar = '\0';
    if (rawInput != null){
      rawInput.setLength(0);
    }
    if (committedText != null) {
      committedText.setLength(0);
    }
  }

  /**
   * Set the listener to be notified of commit events.
   */
  public void setListener(ComposerListener listener) {
    // Null is accepted and disables every notification.
    this.listener = listener;
  }

  /**
   * Sets the character being composed and notifies the listener.
   *
   * @param ch     Character to set.
   * @param commit Whether to also record the character in the committed text.
   */
  public void appendChar(char ch, boolean commit) {
    // Leaves the state unchanged, so a state set by the caller just before survives, unlike with
    // commitChar.
    currentChar = ch;
    if (commit) {
      committedText.append(ch);
    }
    if (listener != null) {
      listener.onCurrentCharChanged(currentChar);
    }
  }

  /**
   * Picks the vowel order for input n from the row selected by previousChar.
   * Inputs that are no vowel key are returned unchanged.
   */
  private char lookupVowelVariant(char n) {
    // If previousChar is not an ASCII letter, such as '\b' after a backspace, the local
    // zero-filled array and row 0 are used, so a vowel key yields the zero character.
    char[][] table = new char[26][9];
    int row;

    if ('a' <= previousChar && previousChar <= 'z') {
      table = lowerVowelForms;
      row = previousChar - 'a';
    }
    else if ('A' <= previousChar && previousChar <= 'Z') {
      table = upperVowelForms;
      row = previousChar - 'A';
    }
    else {
      row = 0;
    }

    // After the base in column 0, the columns run u, i, a, y, e, o, '/', ','; for previousChar 'b'
    // and key 'a' this returns lowerVowelForms[1][3]. A column past a row's end would throw
    // ArrayIndexOutOfBoundsException; each handler's vowel keys stay within the rows of the
    // letters that reach it.
    switch (n) {
      case 'u':
        return table[row][1];
      case 'i':
        return table[row][2];
      case 'a':
        return table[row][3];
      case 'y':
        return table[row][4];
      case 'e':
        return table[row][5];
      case 'o':
        return table[row][6];
      case '/':
        return table[row][7];
      case ',':
        return table[row][8];
      default:
        modeCounter = 1;
        return n;
    }
  }

}
