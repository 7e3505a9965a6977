/*
 * Shows the help screen with the inner table always visible, adding the outer table only when the
 * launching intent carries an "outer" value of 1; the more-questions image gets a
 * MultiActionClickListener with code 0.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;

import androidx.appcompat.app.AppCompatActivity;

import aplicaciones.paleta.legionanimexs.R;

import app.listeners.MultiActionClickListener;

public class HelpActivity extends AppCompatActivity {

    public static final int defaultOuter = 0;
    public TableLayout innerTable;
    public TableLayout outerTable;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        innerTable = findViewById(R.id.tl_help_inner);
        outerTable = findViewById(R.id.tl_help_outer);

        ImageView imageView = findViewById(R.id.iv_more_questions);
        imageView.setOnClickListener(new MultiActionClickListener(this,0));

        // This is the default layout, and it stays so if reading the extra throws.
        outerTable.setVisibility(View.GONE);
        innerTable.setVisibility(View.VISIBLE);
        try{
            int outer = getIntent().getIntExtra("outer", defaultOuter);
            // A result equal to the default 0 is checked again in the extras bundle when the key
            // is present; any value other than 1 keeps the outer table hidden.
            if (outer == defaultOuter) {
                Bundle ex_bundle = getIntent().getExtras();
                if(ex_bundle != null && ex_bundle.containsKey("outer")){
                    outer = ex_bundle.getInt("outer");
                }
            }
            if (outer == 1) {
                outerTable.setVisibility(View.VISIBLE);
                innerTable.setVisibility(View.VISIBLE);
            }
        }catch (Exception ignored){}
    }
}
