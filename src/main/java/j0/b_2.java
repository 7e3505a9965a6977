/*
 * Final generic class that only binds j_2's type parameters to itself and TranscodeType.
 */
package j0;

public final class b_2<TranscodeType>
  extends j_2<b_2<TranscodeType>, TranscodeType> {
}
