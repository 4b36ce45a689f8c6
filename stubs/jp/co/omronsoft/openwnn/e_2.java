// Stand-in for the OpenWnn Japanese engine's output callback (jp.co.omronsoft.openwnn.e_2), which is not on Maven Central.
package jp.co.omronsoft.openwnn;

/** What the engine writes into the editor through the input logic. */
public interface e_2 {
    void beginBatchEdit();

    void endBatchEdit();

    void commitText(CharSequence text, int newCursorPosition);

    void setComposingText(CharSequence text);

    void commitResultText(CharSequence text);

    void displaySuggestions(String[] suggestions);

    void commitSpace();
}
