/*
 * Forwards the tapped view to MainActivity.onSomethingClick. Butter Knife's
 * DebouncingOnClickListener drops a click that comes too soon after another before it calls
 * doClick.
 */
package app.channel;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.cyletia.android.bluetube4.Ui.MainActivity;
import com.cyletia.android.bluetube4.Ui.MainActivity_ViewBinding;

public class MainActivityClickListener9 extends DebouncingOnClickListener {


    public final MainActivity mainActivity;

    public MainActivityClickListener9(MainActivity_ViewBinding mainActivity_ViewBinding, MainActivity main) {
        this.mainActivity = main;

    }

    @Override
    public void doClick(View p0) {
        this.mainActivity.onSomethingClick(p0);
    }
}
