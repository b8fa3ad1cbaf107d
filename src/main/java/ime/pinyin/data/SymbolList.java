/*
 * Holds symbol strings; setSymbols keeps the given list itself rather than a copy.
 */
package ime.pinyin.data;

import java.util.ArrayList;

public class SymbolList {
    public ArrayList<String> symbols = new ArrayList<>();

    public void setSymbols(ArrayList<String> symbols) {
        this.symbols = symbols;
    }
}
