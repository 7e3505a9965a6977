/*
 * A mutable property reference to AnimeEntity's malUrl string, with one shared instance in the
 * companion. Get and set cast the receiver to AnimeEntity and read or write the field directly.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

internal class MalUrlProperty(name: String, flags: Int, signature: String, owner: Class<*>) : kotlin.jvm.internal.MutablePropertyReference1Impl(name, flags, signature, owner) {
  override public fun get(receiver: Any?): Any? {
    return (receiver as aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity).malUrl
  }

  /**
   * The value is cast to a non-null String, so passing null or a value that is not a String throws
   * and nothing is stored.
   */
  override public fun set(receiver: Any?, `value`: Any?): Unit {
    (receiver as aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity).malUrl = value as kotlin.String
  }

  public companion object {
    @JvmField
    public val malUrlProperty: MalUrlProperty = MalUrlProperty("malUrl", 0, "getMalUrl()Ljava/lang/String;", aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity::class.java)
  }
}
