/*
 * Describes a font by name, weight, bit flags and an optional ordered list of glyphs, each glyph
 * pairing a character code with a font index. The String constructor derives the weight from the
 * name's length and sets the Unicode flag if any char is above 0xFF. Ordering uses the name and
 * then the glyph lists. Equality also checks weight and flags, and hashing uses only the name and
 * weight. clone copies each glyph into a new Glyph, so the copy's list can change without touching
 * the original.
 */
package app.font;

import android.support.v4.media.d_2;

import util.BitFlag;
import util.BitFlagFactory;
import util.io.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;

public final class FontEntry implements Comparable<FontEntry> {
    /**
     * Bit set holding FLAG_* masks; only FLAG_UNICODE is set or cleared in this class.
     */
    public byte flags;
    /**
     * The String constructor sets this to the name's length cast to short; the no-argument
     * constructor leaves it at 0.
     */
    public short weight;
    public String name;
    /**
     * Raw list of Glyph, where null means no glyph list; compareTo and equals treat null apart
     * from an empty list.
     */
    public ArrayList glyphs;

    static {
        LoggerFactory.getLogger(FontEntry.class);
        FLAG_UNICODE = BitFlagFactory.create(1);
        FLAG_BOLD = BitFlagFactory.create(4);
        FLAG_ITALIC = BitFlagFactory.create(8);
    }

    public FontEntry() {
    }

    @Override
    public final int compareTo(final FontEntry fontEntry) {
        // Names decide first, and a null name in either entry throws here. Weight and flags play
        // no part in ordering.
        final int compareTo = this.name.compareTo(fontEntry.name);
        if (compareTo != 0) {
            return compareTo;
        }
        final ArrayList glyphs = this.glyphs;
        // An entry without glyphs sorts after one that has them, and two entries without glyphs
        // compare equal.
        if (glyphs == null) {
            int result;
            if (fontEntry.glyphs == null) {
                result = 0;
            } else {
                result = 1;
            }
            return result;
        }
        if (fontEntry.glyphs == null) {
            return -1;
        }
        final int size = glyphs.size();
        // A shorter glyph list sorts first before any glyph is compared: 2 glyphs against 5 gives
        // 2 - 5 = -3.
        if (size != fontEntry.glyphs.size()) {
            return size - fontEntry.glyphs.size();
        }
        for (int i = 0; i < size; ++i) {
            final int compareTo2 = ((Glyph)this.glyphs.get(i)).compareTo((Glyph)fontEntry.glyphs.get(i));
            if (compareTo2 != 0) {
                return compareTo2;
            }
        }
        return 0;
    }

    @Override
    public final Object clone() {
        // super.clone is not used. The name string is shared, while each glyph becomes a new
        // Glyph, so changing fontIndex on the copy leaves the original unchanged.
        FontEntry fontEntry = new FontEntry();
        fontEntry.weight = this.weight;
        fontEntry.flags = this.flags;
        fontEntry.name = this.name;
        if (this.glyphs != null) {
            fontEntry.glyphs = new ArrayList();
            final Iterator<Glyph> iterator = this.glyphs.iterator();
            while (iterator.hasNext()) {
                Glyph glyph = iterator.next();
                fontEntry.glyphs.add(new Glyph(glyph.character, glyph.fontIndex));
            }
        }
        return fontEntry;
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof FontEntry)) {
            return false;
        }
        final FontEntry fontEntry = (FontEntry)o;
        // Unlike compareTo, equality also needs the same weight and flags. this.name must be
        // non-null to reach the name check.
        if (this.weight != fontEntry.weight) {
            return false;
        }
        if (this.flags != fontEntry.flags) {
            return false;
        }
        if (!this.name.equals(fontEntry.name)) {
            return false;
        }
        final ArrayList glyphs = this.glyphs;
        if (glyphs == null) {
            return fontEntry.glyphs == null;
        }
        if (fontEntry.glyphs == null) {
            return false;
        }
        final int size = glyphs.size();
        if (size != fontEntry.glyphs.size()) {
            return false;
        }
        for (int i = 0; i < size; ++i) {
            if (!((Glyph)this.glyphs.get(i)).equals((Glyph)fontEntry.glyphs.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Entries that are equal share both name and weight, so they hash alike. A null name
        // counts as 0: a null name with weight 4 hashes to 4.
        final String name = this.name;
        int hashCode = 0;
        if (name != null) {
            hashCode = name.hashCode();
        }
        return hashCode + this.weight;
    }

    public FontEntry(final String name) {
        this.name = name;
        // For example, "Arial" gives weight 5; a length above 32767 wraps when cast to short.
        this.weight = (short)name.length();
        final int length = name.length();
        int i = 0;
        int hasWideChar = 0;
        // look for any character outside the single-byte range
        while (i < length) {
            if (name.charAt(i) > '\u00ff') {
                hasWideChar = 1;
                break;
            }
            ++i;
        }
        if (hasWideChar != 0) {
            // Only the Unicode bit is set or cleared, and the other bits of flags are kept as they
            // were.
            this.flags = (byte)(FLAG_UNICODE.mask | this.flags);
            return;
        }
        this.flags = (byte)(~FLAG_UNICODE.mask & this.flags);
    }

    @Override
    public final String toString() {
        return this.name;
    }

    //region Glyph
    public static final class Glyph implements Comparable<Glyph> {
        public final short character;
        public short fontIndex;

        public Glyph(final short character, final short fontIndex) {
            this.character = character;
            this.fontIndex = fontIndex;
        }

        @Override
        public final int compareTo(final Glyph glyph) {
            final short character = this.character;
            final short character2 = glyph.character;
            if (character == character2 && this.fontIndex == glyph.fontIndex) {
                return 0;
            }
            // Glyphs are ordered by character and then by fontIndex. The short values are widened
            // to int before subtracting, so the difference cannot overflow: (65,2) against (65,5)
            // gives -3.
            if (character == character2) {
                return this.fontIndex - glyph.fontIndex;
            }
            return character - character2;
        }

        @Override
        public final boolean equals(final Object o) {
            if (!(o instanceof Glyph)) {
                return false;
            }
            // Both the character and the fontIndex must match; this is the same test that makes
            // compareTo return 0.
            if (this.character != ((Glyph)o).character) {
                return false;
            }
            return this.fontIndex == ((Glyph)o).fontIndex;
        }

        @Override
        public final String toString() {
            final StringBuilder b = d_2.b("character=");
            b.append(this.character);
            b.append(",fontIndex=");
            b.append(this.fontIndex);
            return b.toString();
        }

        @Override
        public final int hashCode() {
            // Every glyph hashes to this constant, so equal glyphs always hash alike and hash
            // lookups rely on equals.
            return 42;
        }
    }
    //endregion

    /**
     * Flags used in FontEntry
     */
    public static final BitFlag FLAG_UNICODE;
    /**
     * Bold and italic masks are defined here, but no code in this class sets them in flags.
     */
    public static final BitFlag FLAG_BOLD;
    public static final BitFlag FLAG_ITALIC;
}
