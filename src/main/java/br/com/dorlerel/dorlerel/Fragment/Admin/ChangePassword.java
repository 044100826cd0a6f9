/*
 * Lets a logged-in user change the account password. The fragment reads the saved user settings
 * once when it is built, checks three text fields against them, and only then calls
 * UserUtilSigleton.updatePass with the document, the old key and the new key. The asynchronous
 * Callback gets back either a Volley timeout or no-connection error, or a server message string. A
 * reply containing the success phrase updates the stored key through userSettings.setKey and
 * clears the fields. The host activity must implement OnFragmentInteractionListener or onAttach
 * throws, and onCreateView must have set mView before updatePass runs.
 */
package br.com.dorlerel.dorlerel.Fragment.Admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dorlerel.dorlerel.R;
import br.com.dorlerel.dorlerel.Util.MessageUtil;
import br.com.dorlerel.dorlerel.resource.Callback;
import br.com.dorlerel.dorlerel.resource.DataManager;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserSettings;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserUtilSigleton;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ChangePassword.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ChangePassword#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChangePassword extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings for the
     * arguments to round-trip.
     */
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    /**
     * Filled from the arguments in onCreate; nothing else in this class reads them.
     */
    private String mParam2;

    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is non-null only while the
     * fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Saved user taken in the constructor; its key is compared with the typed current password and
     * is updated after a successful change, so later attempts on the same screen check against the
     * new password.
     */
    private UserSettings userSettings;

    /**
     * Root of the inflated layout; updatePass and its callback find the fields through it.
     */
    private View mView = null;

    /**
     * Reads the saved settings once per instance; the framework also uses this no-argument
     * constructor when it recreates the fragment.
     */
    public ChangePassword() {
        // Required public no-argument constructor
        userSettings = DataManager.getUserSettings();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChangePassword.
     */
    // TODO: Rename and change types and number of parameters
    public static ChangePassword newInstance(String param1, String param2) {
        // Arguments go in a Bundle rather than constructor parameters so they survive the
        // framework recreating the fragment.
        ChangePassword fragment = new ChangePassword();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_change_password, container, false);

        Button update_buton = (Button)mView.findViewById(R.id.update_pass_buton);

        // The confirm field is used here only for its window token, to hide the keyboard after a
        // click.
        final EditText keyFild = (EditText)mView.findViewById(R.id.user_confirm_new_pass);

        update_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and the request start first; hiding the keyboard does not wait for
                // the server reply.
                updatePass(v);

                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keyFild.getWindowToken(), 0);
            }
        });

        return mView;
    }

    private void updatePass(View v){
        // A new dialog for each click; it is shown only after the inputs pass validation and is
        // dismissed in the callback.
        ProgressDialog progress = new ProgressDialog(getContext());
        progress.setCanceledOnTouchOutside(false);
        progress.setTitle("Carregando...");

        EditText user_cr_p = (EditText)mView.findViewById(R.id.user_current_pass);
        String user_current_pass = user_cr_p.getText().toString();
        EditText user_nw_p = (EditText)mView.findViewById(R.id.user_new_pass);
        final String user_new_pass = user_nw_p.getText().toString();
        EditText user_conf_nw_p = (EditText)mView.findViewById(R.id.user_confirm_new_pass);
        String user_confirm_new_pass = user_conf_nw_p.getText().toString();

        // Checks run in order and the first failure shows one alert and sends nothing: empty
        // field, wrong current password, fewer than 8 characters, mismatch with the confirmation,
        // then composition.
        if(user_current_pass.length() == 0 || user_new_pass.length() == 0 || user_confirm_new_pass.length() == 0){
            MessageUtil.showAlert(getContext(), "Atenção", "Preencha todos os campos.");
        }else if(!userSettings.key.equals(user_current_pass)){
            MessageUtil.showAlert(getContext(), "Atenção", "A senha atual não confere.");
        }else if(user_new_pass.length() < 8){
            MessageUtil.showAlert(getContext(), "Atenção", "Sua senha deve ter no mínimo 8 letras ou números.");
        }else if(!user_new_pass.equals(user_confirm_new_pass)){
            MessageUtil.showAlert(getContext(), "Atenção", "Digite a nova senha duas vezes.");
        }else if(!(user_new_pass.matches(".*\\d+.*") && user_new_pass.matches(".*[a-z].*"))){
            MessageUtil.showAlert(getContext(), "Atenção", "Sua senha deve ter no mínimo 8 letras ou números.");
        }else{
            progress.show();
            // Sends the stored key rather than the typed one; the two are equal here because of
            // the earlier check.
            UserUtilSigleton.updatePass(userSettings.document, userSettings.key, user_new_pass, new Callback() {
                @Override
                public void completed(Object obj) {
                    // Dismissed before the early return so the dialog is closed even when the
                    // fragment has left its activity and the reply is dropped.
                    progress.dismiss();
                    if (getActivity() == null) {
                        return;
                    }

                    String string;
                    // Volley connection failures arrive as the error object itself instead of a
                    // string.
                    if ((obj instanceof TimeoutError) || (obj instanceof NoConnectionError)){
                        MessageUtil.showAlert(getContext(), "Verifique sua conexão com a internet.", "");
                    }else{
                        // Any other reply is taken as the server's message text; success is
                        // recognised only by the substring below.
                        string = (String) obj;

                        if(string.contains("Senha alterada.")){
                            MessageUtil.showAlert(getContext(), "Sucesso", string);
                            TextView key = (TextView)mView.findViewById(R.id.user_current_pass);
                            TextView key1 = (TextView)mView.findViewById(R.id.user_new_pass);
                            TextView key2 = (TextView)mView.findViewById(R.id.user_confirm_new_pass);
                            // The local key changes only after the server confirms, which keeps
                            // the local password check in step with the server.
                            userSettings.setKey(user_new_pass);
                            key.setText("");
                            key1.setText("");
                            key2.setText("");
                        }else{
                            MessageUtil.showAlert(getContext(), "Atenção", string);
                        }
                    }
                }
            });
        }
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Does nothing while detached, since mListener is only set between onAttach and onDetach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time, so a host without the listener fails at once and not on first
        // use.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after detach.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);

    }

}
