/*
 * Fills a list with action rows. Each row shows an action's title and process, gets a tinted
 * background and bold text when the action is a notification, and carries a toggle that mirrors
 * its favorite state. Flipping the toggle sends the new favorite status to the server through
 * ActionsUtil.setActionFavorite and locks the toggle until that request's callback runs. The list
 * passed in is kept by ArrayAdapter and also in a field that getView indexes by position.
 */
package br.com.dorlerel.dorlerel.resource.Models.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.dorlerel.dorlerel.MyApplication;
import br.com.dorlerel.dorlerel.R;
import br.com.dorlerel.dorlerel.Util.MessageUtil;
import br.com.dorlerel.dorlerel.resource.Callback;
import br.com.dorlerel.dorlerel.resource.Models.Actions.Models.ActionModel;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

import java.util.List;

public class ActionsAdapter extends ArrayAdapter<ActionModel> {
    private final List<ActionModel> actions;

    public ActionsAdapter(List<ActionModel> actions) {
        super(MyApplication.getAppContext(), R.layout.entity_list, actions);
        this.actions = actions;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) MyApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the recycled view argument is not reused, so
        // each row starts with no listener attached.
        View rowView = inflater.inflate(R.layout.search_results_list, null, true);
        final TextView tituloProcesso = (TextView) rowView.findViewById(R.id.titulo_processo);
        final TextView numeroProcesso = (TextView) rowView.findViewById(R.id.numero_processo);

        tituloProcesso.setText(actions.get(position).getTitle());
        numeroProcesso.setText(actions.get(position).getProcess());
        System.out.print("É notificação: " + actions.get(position).getIsNotification()+"\n");

        // Both branches set the background and typeface explicitly, so a row never carries the
        // other state's styling.
        if(actions.get(position).getIsNotification()){
            rowView.setBackgroundColor(Color.parseColor("#dbe9f3"));
            tituloProcesso.setTypeface(null, Typeface.BOLD);
            numeroProcesso.setTypeface(null, Typeface.BOLD);
        } else {
            rowView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tituloProcesso.setTypeface(null, Typeface.NORMAL);
            numeroProcesso.setTypeface(null, Typeface.NORMAL);
        }

        final ToggleButton toggle = (ToggleButton) rowView.findViewById(R.id.toggleButton);
        // The checked state is set before the listener is attached, so showing the stored favorite
        // state does not itself send an update request.
        toggle.setChecked(actions.get(position).getIsFavorite());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Disabling the toggle until the callback runs keeps a second tap from sending
                    // another request while one is pending.
                    toggle.setEnabled(false);
                    ActionsUtil.setActionFavorite(actions.get(position).getId(), "1", new Callback() {
                        @Override
                        public void completed(Object obj) {
                            // Only timeout and no-connection errors show the alert. Any other
                            // result, including other server errors, shows the confirmation toast.
                            if(obj instanceof TimeoutError || obj instanceof NoConnectionError){
                                MessageUtil.showAlert(getContext(), "Verifique sua conexão com a internet.", "");
                            } else {
                                CharSequence text = "Adicionado";
                                int duration = Toast.LENGTH_SHORT;
                                Toast toast = Toast.makeText(getContext(), text, duration);
                                toast.show();
                            }
                            toggle.setEnabled(true);
                        }
                    });
                } else {
                    toggle.setEnabled(false);
                    ActionsUtil.setActionFavorite(actions.get(position).getId(), "0", new Callback() {
                        @Override
                        public void completed(Object obj) {
                            // Removal shows nothing on success. Only connection failures are
                            // reported, and the toggle is unlocked either way.
                            if(obj instanceof TimeoutError || obj instanceof NoConnectionError){
                                MessageUtil.showAlert(getContext(), "Verifique sua conexão com a internet.", "");
                            }
                            toggle.setEnabled(true);
                        }
                    });
                }
            }
        });

        return rowView;
    }
}
