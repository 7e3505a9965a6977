/*
 * A closeable source of item lists that can also write itself out to an output stream.
 */
package app.export;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public interface StreamExporter extends Closeable, Iterable<ItemList> {

	void writeTo(OutputStream outputStream) throws IOException;
}
