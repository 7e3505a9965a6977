/*
 * Thread that gives an UploadStream a new Connection. It calls c() on the stream's old h, sets c
 * on the old i and resets k, then builds a new Connection from the stream's fields. When m is set,
 * it calls c() on that connection and stops; otherwise it wraps the connection in a new
 * UploadStream$1$1.
 */
package com.gartaren.speedtest.core.upload;

import com.gartaren.speedtest.core.base.Connection;

class UploadStream$1 extends Thread {
    public final UploadStream a;

    public UploadStream$1(UploadStream stream) {
        super();
        this.a = stream;
    }

    @Override
    public final void run() {
        UploadStream upload = this.a;
        
        if (upload.h != null) {
            try {
                upload.h.c();
            } catch (Throwable e) {}
        }
        
        if (upload.i != null) {
            upload.i.c = true;
        }

        upload.k = 0L;

        Connection connection;
        try {
            connection = new Connection(
                upload.a,
                upload.d,
                upload.e,
                upload.f,
                upload.g);

            upload.h = connection;

            if (upload.m) {
                try {
                    connection.c();
                } catch (Throwable e) {}
                
                return;
            }
            upload.i = new UploadStream$1$1(this, connection, upload.b, upload.c);
        } catch (Throwable error) {
            if (upload.n != null) {
                upload.n.a("An uploader failed hard");
            }
            
            try {
                // If the constructor threw, h still holds the earlier connection, since it is only
                // reassigned after construction succeeds.
                upload.h.c();
            } catch (Throwable e) {}
            
            // "must-restart" waits 100 ms and calls a(); any other j ends with b() and the error
            // text.
            if (upload.j.equals("must-restart")) {
                try {
                    Thread.sleep(100L);
                } catch (Throwable e) {}
                upload.a();
            } else {
                upload.b(error.toString());
            }
        }
    }
}
