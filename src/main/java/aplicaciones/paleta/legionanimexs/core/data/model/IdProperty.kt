/*
 * A mutable property reference to AnimeEntity's id, with one shared instance in the companion. Get
 * and set cast the receiver to AnimeEntity, so any other receiver throws ClassCastException.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

internal class IdProperty(name: String, flags: Int, signature: String, owner: Class<*>) : kotlin.jvm.internal.MutablePropertyReference1Impl(name, flags, signature, owner) {
  override public fun get(receiver: Any?): Any? {
    return (receiver as aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity).id
  }

  /**
   * Takes any Number and narrows it with toInt, so 3.9 is stored as 3. A value that is not a
   * Number throws.
   */
  override public fun set(receiver: Any?, `value`: Any?): Unit {
    (receiver as aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity).id = (value as kotlin.Number).toInt()
  }

  public companion object {
    @JvmField
    public val idProperty: IdProperty = IdProperty("id", 0, "getId()I", aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity::class.java)
  }
}
