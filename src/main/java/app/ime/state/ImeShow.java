/*
 * Records which bars, toolbars and one-handed or adjusted layouts are shown, as plain public
 * flags. ImeConfig.getAvailableHeight subtracts a height for each visible bar. ImeConfig copies
 * and compares the sixteen layout flags through copyFrom and equals.
 */
package app.ime.state;

import java.util.Objects;

public class ImeShow {
    public boolean gamePhrase = false;
    public boolean leftAdjust = false;
    public boolean rightAdjust = false;
    public boolean leftOneHand = false;
    public boolean rightOneHand = false;
    /**
     * getAvailableHeight treats topToolbar and candidateBar as one slot, subtracting a single
     * toolbar height when either is set.
     */
    public boolean topToolbar = false;
    public boolean bottomToolbar = false;
    public boolean leftToolbar = false;
    public boolean rightToolbar = false;
    public boolean spaceBottomBar = false;
    public boolean floatBottomBar = false;
    public boolean composeBar = false;
    public boolean candidateBar = false;
    public boolean lorlaLioBar = false;
    public boolean translateBar = false;
    public boolean normalExtracted = false;
    /** The present is typing (composing text or showing candidates). */
    public boolean isTyping = false;
    /** The skin hides the translate bar's bottom divider. */
    public boolean hideBottomLine = false;

    /**
     * Compares the sixteen layout flags. isTyping and hideBottomLine are left out, so objects that
     * differ only in those two are equal. Null or another type gives false.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof ImeShow
                && ((ImeShow) o).topToolbar == topToolbar
                && ((ImeShow) o).candidateBar == candidateBar
                && ((ImeShow) o).bottomToolbar == bottomToolbar
                && ((ImeShow) o).leftToolbar == leftToolbar
                && ((ImeShow) o).rightToolbar == rightToolbar
                && ((ImeShow) o).spaceBottomBar == spaceBottomBar
                && ((ImeShow) o).floatBottomBar == floatBottomBar
                && ((ImeShow) o).composeBar == composeBar
                && ((ImeShow) o).lorlaLioBar == lorlaLioBar
                && ((ImeShow) o).gamePhrase == gamePhrase
                && ((ImeShow) o).normalExtracted == normalExtracted
                && ((ImeShow) o).leftOneHand == leftOneHand
                && ((ImeShow) o).rightOneHand == rightOneHand
                && ((ImeShow) o).leftAdjust == leftAdjust
                && ((ImeShow) o).rightAdjust == rightAdjust
                && ((ImeShow) o).translateBar == translateBar;
    }


    /**
     * Hashes the same sixteen flags that equals compares, in a different order, which keeps equal
     * objects hashing alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(topToolbar,
                candidateBar,
                bottomToolbar,
                leftToolbar,
                rightToolbar,
                rightAdjust,
                leftAdjust,
                lorlaLioBar,
                gamePhrase,
                composeBar,
                translateBar,
                normalExtracted,
                leftOneHand,
                rightOneHand,
                spaceBottomBar,
                floatBottomBar);
    }

    /**
     * Prints the same sixteen flags, omitting isTyping and hideBottomLine.
     */
    @Override
    public String toString() {
        return "ImeShow: topToolbar = " + topToolbar +
                ", candidateBar = " + candidateBar +
                ", bottomToolbar = " + bottomToolbar +
                ", leftToolbar = " + leftToolbar +
                ", rightToolbar = " + rightToolbar +
                ", spaceBottomBar = " + spaceBottomBar +
                ", floatBottomBar = " + floatBottomBar +
                ", lorlaLioBar = " + lorlaLioBar +
                ", composeBar = " + composeBar +
                ", gamePhrase = " + gamePhrase +
                ", normalExtracted = " + normalExtracted +
                ", leftOneHand = " + leftOneHand +
                ", rightOneHand = " + rightOneHand +
                ", leftAdjust = " + leftAdjust +
                ", rightAdjust = " + rightAdjust +
                ", translateBar = " + translateBar;
    }
}
