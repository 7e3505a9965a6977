/*
 * Each constructor call puts the new instance into the shared static map under its error kind, so
 * after the static block runs the map holds an entry for each of the nine listed kinds, and a
 * later construction with an existing kind replaces that entry. describeCode maps an integer code
 * to its kind's text, or to a bracketed fallback for codes the kind rejects.
 */
package formula.sheet;

import app.export.ErrorKind;

import java.util.HashMap;

/**
 * Error value with one shared instance per error kind.
 */
public final class FormulaError {
    public static final HashMap instancesByCode = new HashMap<>();
    public ErrorKind error;

    static {
        new FormulaError(ErrorKind.NULL);
        new FormulaError(ErrorKind.DIV0);
        new FormulaError(ErrorKind.VALUE);
        new FormulaError(ErrorKind.REF);
        new FormulaError(ErrorKind.NAME);
        new FormulaError(ErrorKind.NUM);
        new FormulaError(ErrorKind.NA);
        new FormulaError(ErrorKind.FUNCTION_NOT_IMPLEMENTED);
        new FormulaError(ErrorKind.CIRCULAR_REF);
    }

    public FormulaError(ErrorKind e) {
        error = e;
        instancesByCode.put(e, this);
    }

    @Override
    public String toString() {
        return getClass().getName() + " [" + error.text + "]";
    }

    public static String describeCode(int code) {
        if (ErrorKind.isValidCode(code)) {
            ErrorKind e = ErrorKind.forCode(code);
            return e.text;
        }
        return "~non~std~err(" + code + ")~";
    }
}
