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
