/*
 * Names each color role of the emission screens, light and dark, as a sealed subclass of
 * EmissionColors that carries one Color. Each subclass builds a shared instance from its
 * constructor default. EmissionTheme reads the color of those instances to assemble its light and
 * dark palettes. The defaults come either from plain Compose colors or from colors imported from
 * the app-wide theme.
 */
package aplicaciones.paleta.legionanimexs.emission.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.cardDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.fabColor
import aplicaciones.paleta.legionanimexs.ui.theme.fabDarkColor
import aplicaciones.paleta.legionanimexs.ui.theme.subTitleColor
import aplicaciones.paleta.legionanimexs.ui.theme.titleColor

// Every subclass compares equal by type only and prints its own name.
sealed class EmissionColors(val color: Color) {
    /**
     * A caller may pass another color, but equality and hashing ignore it, so Screen(Color.Red)
     * still equals Screen.instance.
     */
    class Screen(color:Color=Color.White):EmissionColors(color){
        companion object {
            /**
             * Built once with the default color, and this is the value that the themes read.
             */
            val instance= Screen()
        }

        override fun equals(other: Any?): Boolean = this === other || other is Screen
        /**
         * A fixed constant per class keeps hashCode consistent with the type-only equals, because
         * equal objects must hash alike.
         */
        override fun hashCode(): Int = 57978028
        override fun toString(): String = "Screen"
    }
    /**
     * This is the one dark role whose default is plain black; the other dark roles use white or
     * imported theme colors.
     */
    class ScreenDark(color:Color=Color.Black):EmissionColors(color) {
        companion object {
            val instance= ScreenDark()
        }

        override fun equals(other: Any?): Boolean = this === other || other is ScreenDark
        override fun hashCode(): Int = -1428759998
        override fun toString(): String = "ScreenDark"
    }
    /**
     * It has the same white default as Screen, yet the two stay unequal because equality compares
     * class, not color.
     */
    class Card(color:Color=Color.White):EmissionColors(color) {
        companion object {
            val instance= Card()
        }

        override fun equals(other: Any?): Boolean = this === other || other is Card
        override fun hashCode(): Int = -49580208
        override fun toString(): String = "Card"
    }
    /**
     * The default comes from the app-wide theme's card dark color rather than from a literal here.
     */
    class CardDark(color:Color=cardDarkColor):EmissionColors(color) {
        companion object {
            val instance= CardDark()
        }

        override fun equals(other: Any?): Boolean = this === other || other is CardDark
        override fun hashCode(): Int = 285192934
        override fun toString(): String = "CardDark"
    }
    class TextOverImage(color:Color=Color.White): EmissionColors(color) {
        companion object {
            val instance= TextOverImage()
        }

        override fun equals(other: Any?): Boolean = this === other || other is TextOverImage
        override fun hashCode(): Int = -104232454
        override fun toString(): String = "TextOverImage"
    }
    /**
     * The light and dark fab roles both take their defaults from imported app theme colors.
     */
    class Fab(color:Color=fabColor):EmissionColors(color) {
        companion object {
            val instance= Fab()
        }

        override fun equals(other: Any?): Boolean = this === other || other is Fab
        override fun hashCode(): Int = 829687495
        override fun toString(): String = "Fab"
    }

    class FabDark(color:Color=fabDarkColor):EmissionColors(color) {
        companion object {
            val instance= FabDark()
        }

        override fun equals(other: Any?): Boolean = this === other || other is FabDark
        override fun hashCode(): Int = -1223315747
        override fun toString(): String = "FabDark"
    }
    class Title(color:Color=titleColor):EmissionColors(color) {
        companion object {
            val instance= Title()
        }

        override fun equals(other: Any?): Boolean = this === other || other is Title
        override fun hashCode(): Int = -1521045992
        override fun toString(): String = "Title"
    }
    /**
     * Title uses the imported title color, but the dark title falls back to plain white.
     */
    class TitleDark(color:Color= Color.White):EmissionColors(color) {
        companion object {
            val instance= TitleDark()
        }

        override fun equals(other: Any?): Boolean = this === other || other is TitleDark
        override fun hashCode(): Int = -1614658130
        override fun toString(): String = "TitleDark"
    }

    class SubTitle(color:Color=subTitleColor):EmissionColors(color) {
        companion object {
            val instance= SubTitle()
        }

        override fun equals(other: Any?): Boolean = this === other || other is SubTitle
        override fun hashCode(): Int = -1796130760
        override fun toString(): String = "SubTitle"
    }
    class SubTitleDark(color:Color=Color.White):EmissionColors(color) {
        companion object {
            val instance= SubTitleDark()
        }

        override fun equals(other: Any?): Boolean = this === other || other is SubTitleDark
        override fun hashCode(): Int = -859127858
        override fun toString(): String = "SubTitleDark"
    }

    /**
     * SeensText and SeensTextDark both default to white, so both themes give this role the same
     * color.
     */
    class SeensText(color:Color=Color.White):EmissionColors(color) {
        companion object {
            val instance= SeensText()
        }

        override fun equals(other: Any?): Boolean = this === other || other is SeensText
        override fun hashCode(): Int = 1454504549
        override fun toString(): String = "SeensText"
    }
    
    /**
     * This is the dark counterpart of TextOverImage, and EmissionTheme.darkTheme reads it under
     * this exact name; it also defaults to white.
     */
    class TextOverImageDar(color:Color=Color.White): EmissionColors(color) {
        companion object {
            val instance= TextOverImageDar()
        }

        override fun equals(other: Any?): Boolean = this === other || other is TextOverImageDar
        override fun hashCode(): Int = 72386363
        override fun toString(): String = "TextOverImageDar"
    }
    /**
     * These are plain classes rather than data classes or objects, so each one, this one included,
     * spells out equals, hashCode and toString by hand. A new role left without them would fall
     * back to identity equality.
     */
    class SeensTextDark(color:Color=Color.White):EmissionColors(color) {
        companion object {
            val instance= SeensTextDark()
        }

        override fun equals(other: Any?): Boolean = this === other || other is SeensTextDark
        override fun hashCode(): Int = 1590993787
        override fun toString(): String = "SeensTextDark"
    }
}
