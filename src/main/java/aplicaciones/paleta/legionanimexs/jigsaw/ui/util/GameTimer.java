package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.widget.Chronometer;

import aplicaciones.paleta.legionanimexs.jigsaw.R;

public class GameTimer {
    // Detener el cronómetro
    public static long stopChronometer(Context context){
        Chronometer timer = ((Activity) context).findViewById(R.id.cronometro);
        if(timer == null)return 0;
        timer.stop();
        // Base minus now is the elapsed time negated, so this is zero or negative. It is 0 when
        // there is no chronometer.
        return timer.getBase() - SystemClock.elapsedRealtime();
    }
}
