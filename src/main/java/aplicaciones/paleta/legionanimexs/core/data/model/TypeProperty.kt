/*
 * A mutable property reference to AnimeEntity's type string, with one shared instance in the
 * companion. Get and set cast the receiver to AnimeEntity and read or write the field directly.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

internal class TypeProperty(name: String, flags: Int, signature: String, owner: Class<*>) : kotlin.jvm.internal.MutablePropertyReference1Impl(name, flags, signature, owner) {
  override public fun get(receiver: Any?): Any? {
    return (receiver as aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity).type
  }

  /**
   * The value is cast to a non-null String, so null or a value that is not a String throws before
   * any assignment happens.
   */
  override public fun set(receiver: Any?, `value`: Any?): Unit {
    (receiver as aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity).type = value as kotlin.String
  }

  public companion object {
    @JvmField
    public val typeProperty: TypeProperty = TypeProperty("type", 0, "getType()Ljava/lang/String;", aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity::class.java)
  }
}
