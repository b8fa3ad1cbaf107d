package app.ime.state;

import java.util.Objects;

/**
 * Six flags, all compared and hashed here. ImeConfig.copyFrom copies them, but ImeConfig.equals
 * does not compare them.
 */
public class ImeFlags {

    public boolean flagA = false;
    public boolean flagB = false;
    public boolean flagC = false;
    public boolean flagD = false;
    public boolean flagE = false;
    public boolean flagF = false;
    // Set by their listeners' own code; ImeViewManager leaves them as they are.
    public boolean enabled = false;
    public boolean dismissDialog = false;
    public boolean gamePhrase = false;
    public boolean isLargeLayout = false;

    // What the last layout pass changed (ImeViewManager sets the six flags by comparing configs):
    // A the size, B the shown bars, C the mode, D the present type, E the skin, F the orientation.
    public boolean getSizeChanged() {
        return flagA;
    }

    public boolean getLayoutChanged() {
        return flagB;
    }

    public boolean getModeChanged() {
        return flagC;
    }

    public boolean isFlagC() {
        return flagC;
    }

    public boolean getKeyboardChanged() {
        return flagD;
    }

    public boolean getTypeChanged() {
        return flagD;
    }

    public boolean isFlagD() {
        return flagD;
    }

    public boolean getStyleChanged() {
        return flagE;
    }

    public boolean getStateChanged() {
        return flagF;
    }

    public boolean getChanged() {
        return flagA || flagB || flagC || flagD || flagE || flagF;
    }

    public boolean getNeedsRefresh() {
        return getChanged();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof ImeFlags
                && ((ImeFlags) o).flagA == flagA && ((ImeFlags) o).flagC == flagC
                && ((ImeFlags) o).flagD == flagD && ((ImeFlags) o).flagB == flagB
                && ((ImeFlags) o).flagE == flagE && ((ImeFlags) o).flagF == flagF;
    }

    @Override
    public int hashCode() {
        return Objects.hash(flagA, flagC, flagD, flagB, flagE, flagF);
    }

}
