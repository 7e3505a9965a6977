package aplicaciones.paleta.legionanimexs.synopsis.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.AccentColor
import aplicaciones.paleta.legionanimexs.ui.theme.AccentColorDark
import aplicaciones.paleta.legionanimexs.ui.theme.CardColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardColorDark
import aplicaciones.paleta.legionanimexs.ui.theme.CardSeenColor
import aplicaciones.paleta.legionanimexs.ui.theme.CardSeenColorDark
import aplicaciones.paleta.legionanimexs.ui.theme.DescriptionColor
import aplicaciones.paleta.legionanimexs.ui.theme.IconActiveColor
import aplicaciones.paleta.legionanimexs.ui.theme.InfoIconColor
import aplicaciones.paleta.legionanimexs.ui.theme.LinkColor
import aplicaciones.paleta.legionanimexs.ui.theme.RatingBarColor
import aplicaciones.paleta.legionanimexs.ui.theme.TextColor

/**
 * Colours of the synopsis screen; each element has a light and a dark variant.
 */
sealed class SynopsisColor(
    val colorValue: Long
) {
    /**
     * Each subclass is one named colour slot. Equality, hashing and text depend only on the
     * subclass and never on colorValue, so a second instance built with another value still
     * matches the shared one.
     */
    class ActiveIcons(color: Long) : SynopsisColor(color) {
        /**
         * ActiveIcons(0) equals ActiveIcons.instance whatever value instance holds. Code that must
         * tell two colours apart has to compare colorValue itself, not the objects.
         */
        override fun equals(other: Any?): Boolean = this === other || other is ActiveIcons

        /**
         * A fixed number per subclass keeps the equals/hashCode contract, because every object
         * this equals is an ActiveIcons and so shares it. Folding colorValue into the hash while
         * equals ignores it would give equal objects different hashes and break map and set
         * lookups.
         */
        override fun hashCode(): Int = 1911543505

        /**
         * Prints only the slot name, so two instances with different colorValue print the same.
         */
        override fun toString(): String = "ActiveIcons"

        companion object {
            @JvmField
            val instance = ActiveIcons(IconActiveColor)
        }
    }

    /**
     * The dark variant is a separate subclass, so ActiveIcons and ActiveIconsDark never compare
     * equal, even if both were built with the same colorValue.
     */
    class ActiveIconsDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is ActiveIconsDark

        override fun hashCode(): Int = -1246336537

        override fun toString(): String = "ActiveIconsDark"

        companion object {
            @JvmField
            val instance = ActiveIconsDark(Color.f)
        }
    }

    class Button(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is Button

        override fun hashCode(): Int = -130749963

        override fun toString(): String = "Button"

        companion object {
            @JvmField
            val instance = Button(AccentColor)
        }
    }

    /**
     * ButtonDark holds the same AccentColorDark as RatingBarDark, RatingButtonDark and TabsDark.
     * They stay unequal because equality follows the subclass, not the value.
     */
    class ButtonDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is ButtonDark

        override fun hashCode(): Int = -1623897333

        override fun toString(): String = "ButtonDark"

        companion object {
            @JvmField
            val instance = ButtonDark(AccentColorDark)
        }
    }

    class ButtonText(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is ButtonText

        override fun hashCode(): Int = -1623416638

        override fun toString(): String = "ButtonText"

        companion object {
            @JvmField
            val instance = ButtonText(Color.f)
        }
    }

    /**
     * ButtonTextDark reads the same Color.f member as ButtonText, so light and dark button text
     * share one colorValue. Both still exist so callers can pick by theme without a special case.
     */
    class ButtonTextDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is ButtonTextDark

        override fun hashCode(): Int = 2059064152

        override fun toString(): String = "ButtonTextDark"

        companion object {
            @JvmField
            val instance = ButtonTextDark(Color.f)
        }
    }

    class Card(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is Card

        override fun hashCode(): Int = -2033642861

        override fun toString(): String = "Card"

        companion object {
            @JvmField
            val instance = Card(CardColor)
        }
    }

    class CardDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is CardDark

        override fun hashCode(): Int = 2618537

        override fun toString(): String = "CardDark"

        companion object {
            @JvmField
            val instance = CardDark(CardColorDark)
        }
    }

    class CardSeen(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is CardSeen

        override fun hashCode(): Int = 3068846

        override fun toString(): String = "CardSeen"

        companion object {
            @JvmField
            val instance = CardSeen(CardSeenColor)
        }
    }

    class CardSeenDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is CardSeenDark

        override fun hashCode(): Int = -532565948

        override fun toString(): String = "CardSeenDark"

        companion object {
            @JvmField
            val instance = CardSeenDark(CardSeenColorDark)
        }
    }

    class Description(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is Description

        override fun hashCode(): Int = 1259143961

        override fun toString(): String = "Description"

        companion object {
            @JvmField
            val instance = Description(DescriptionColor)
        }
    }

    class DescriptionDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is DescriptionDark

        override fun hashCode(): Int = 676606511

        override fun toString(): String = "DescriptionDark"

        companion object {
            @JvmField
            val instance = DescriptionDark(Color.f)
        }
    }

    class Divider(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is Divider

        override fun hashCode(): Int = 1674684598

        override fun toString(): String = "Divider"

        companion object {
            @JvmField
            val instance = Divider(Color.e)
        }
    }

    class DividerDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is DividerDark

        override fun hashCode(): Int = 1558364492

        override fun toString(): String = "DividerDark"

        companion object {
            @JvmField
            val instance = DividerDark(Color.f)
        }
    }

    class InactiveIcons(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is InactiveIcons

        override fun hashCode(): Int = 2082422092

        override fun toString(): String = "InactiveIcons"

        companion object {
            @JvmField
            val instance = InactiveIcons(Color.d)
        }
    }

    class InactiveIconsDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is InactiveIconsDark

        override fun hashCode(): Int = -1266148638

        override fun toString(): String = "InactiveIconsDark"

        companion object {
            @JvmField
            val instance = InactiveIconsDark(Color.f)
        }
    }

    class InfoIcons(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is InfoIcons

        override fun hashCode(): Int = 1562533225

        override fun toString(): String = "InfoIcons"

        companion object {
            @JvmField
            val instance = InfoIcons(InfoIconColor)
        }
    }

    class InfoIconsDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is InfoIconsDark

        override fun hashCode(): Int = 546563199

        override fun toString(): String = "InfoIconsDark"

        companion object {
            @JvmField
            val instance = InfoIconsDark(Color.f)
        }
    }

    class Link(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is Link

        override fun hashCode(): Int = -2033367171

        override fun toString(): String = "Link"

        companion object {
            @JvmField
            val instance = Link(LinkColor)
        }
    }

    class LinkDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is LinkDark

        override fun hashCode(): Int = 1205052563

        override fun toString(): String = "LinkDark"

        companion object {
            @JvmField
            val instance = LinkDark(Color.f)
        }
    }

    class RatingBar(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is RatingBar

        override fun hashCode(): Int = 696234899

        override fun toString(): String = "RatingBar"

        companion object {
            @JvmField
            val instance = RatingBar(RatingBarColor)
        }
    }

    /**
     * RatingBarDark reuses AccentColorDark rather than a dedicated rating constant. Changing
     * AccentColorDark moves buttons, tabs, rating bar and rating button together in dark mode.
     */
    class RatingBarDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is RatingBarDark

        override fun hashCode(): Int = 883299753

        override fun toString(): String = "RatingBarDark"

        companion object {
            @JvmField
            val instance = RatingBarDark(AccentColorDark)
        }
    }

    class RatingButton(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is RatingButton

        override fun hashCode(): Int = 1155448754

        override fun toString(): String = "RatingButton"

        companion object {
            @JvmField
            val instance = RatingButton(Color.n)
        }
    }

    class RatingButtonDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is RatingButtonDark

        override fun hashCode(): Int = 861141576

        override fun toString(): String = "RatingButtonDark"

        companion object {
            @JvmField
            val instance = RatingButtonDark(AccentColorDark)
        }
    }

    /**
     * Screen reads the same Color.e member as Divider. A change to that member moves both, while
     * replacing the argument here moves only Screen.
     */
    class Screen(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is Screen

        override fun hashCode(): Int = 339247919

        override fun toString(): String = "Screen"

        companion object {
            @JvmField
            val instance = Screen(Color.e)
        }
    }

    class ScreenDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is ScreenDark

        override fun hashCode(): Int = 1895151429

        override fun toString(): String = "ScreenDark"

        companion object {
            @JvmField
            val instance = ScreenDark(Color.b)
        }
    }

    /**
     * Tabs holds the same AccentColor as Button, yet Tabs.instance != Button.instance. A `when`
     * over SynopsisColor therefore still reaches the right branch.
     */
    class Tabs(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is Tabs

        override fun hashCode(): Int = -2033136895

        override fun toString(): String = "Tabs"

        companion object {
            @JvmField
            val instance = Tabs(AccentColor)
        }
    }

    class TabsDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is TabsDark

        override fun hashCode(): Int = -878590441

        override fun toString(): String = "TabsDark"

        companion object {
            @JvmField
            val instance = TabsDark(AccentColorDark)
        }
    }

    class TabsText(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is TabsText

        override fun hashCode(): Int = -878109746

        override fun toString(): String = "TabsText"

        companion object {
            @JvmField
            val instance = TabsText(Color.f)
        }
    }

    class TabsTextDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is TabsTextDark

        override fun hashCode(): Int = 1461381220

        override fun toString(): String = "TabsTextDark"

        companion object {
            @JvmField
            val instance = TabsTextDark(Color.f)
        }
    }

    class Text(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is Text

        override fun hashCode(): Int = -2033132368

        override fun toString(): String = "Text"

        companion object {
            @JvmField
            val instance = Text(TextColor)
        }
    }

    class TextDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is TextDark

        override fun hashCode(): Int = -992778170

        override fun toString(): String = "TextDark"

        companion object {
            @JvmField
            val instance = TextDark(Color.f)
        }
    }

    /**
     * Title reads the same Color.b member as ScreenDark. Each theme's title colour thus matches
     * the other theme's screen colour only as long as both keep reading it.
     */
    class Title(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is Title

        override fun hashCode(): Int = 1397521205

        override fun toString(): String = "Title"

        companion object {
            @JvmField
            val instance = Title(Color.b)
        }
    }

    class TitleDark(color: Long) : SynopsisColor(color) {
        override fun equals(other: Any?): Boolean = this === other || other is TitleDark

        override fun hashCode(): Int = -1784529845

        override fun toString(): String = "TitleDark"

        companion object {
            @JvmField
            val instance = TitleDark(Color.f)
        }
    }
}
