/*
 * Shows the saved account data for editing and lets the user update name, email and phone, or log
 * out. onCreateView puts a CPF/CNPJ mask on the document field, forces the name to upper case,
 * fills the fields from the settings read in the constructor, and hooks up two buttons. saveData
 * checks the fields and the typed current password locally, then calls UserUtilSigleton.updateUser
 * with the stored document and key; the Callback shows the server message and clears the password
 * field on success. Logging out removes the saved settings and hands control to
 * MainActivity.logout, so the host must be a MainActivity as well as an
 * OnFragmentInteractionListener.
 */
package br.com.dorlerel.dorlerel.Fragment.Admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dorlerel.dorlerel.MainActivity;
import br.com.dorlerel.dorlerel.R;
import br.com.dorlerel.dorlerel.Util.MessageUtil;
import br.com.dorlerel.dorlerel.extras.CpfCnpjMaks;
import br.com.dorlerel.dorlerel.resource.Callback;
import br.com.dorlerel.dorlerel.resource.DataManager;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserSettings;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserUtilSigleton;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link EditAccountFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link EditAccountFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EditAccountFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys under which newInstance stores the arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read once in the constructor; both the prefill and the password check use this copy, and
     * saveData never writes the edited values back into it.
     */
    private UserSettings userSettings;

    /**
     * Inflated root; saveData and the callback look up fields through it, so onCreateView must run
     * first.
     */
    private View mView;

    // TODO: Rename and change types of parameters
    private String mParam1;
    /**
     * Set from the arguments in onCreate and not read anywhere else here.
     */
    private String mParam2;

    /**
     * Host listener, present only between onAttach and onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Kept as a field because getInfoUser writes to it after onCreateView assigns it.
     */
    private EditText name;

    /**
     * The settings are loaded at construction, so a fragment built before login sees no user.
     */
    public EditAccountFragment() {
        // Required public no-argument constructor
        userSettings = DataManager.getUserSettings();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EditAccountFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static EditAccountFragment newInstance(String param1, String param2) {
        // Packs both parameters into the arguments Bundle, which the framework keeps if it
        // recreates the fragment.
        EditAccountFragment fragment = new EditAccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments exist when the plain constructor was used.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_edit_account, container, false);

        EditText cpf = (EditText)mView.findViewById(R.id.user_cpf);
        // The watcher reformats the document text as it changes; the login screen attaches the
        // same helper.
        cpf.addTextChangedListener(CpfCnpjMaks.insert(cpf));

        name = (EditText)mView.findViewById(R.id.user_name);
        // AllCaps turns typed letters into upper case, matching the upper-cased name getInfoUser
        // loads.
        name.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        // Must come after name and mView are set, because getInfoUser uses both.
        getInfoUser();

        Button update_buton = (Button)mView.findViewById(R.id.update_buton);

        // Current-password field; the click handler uses only its window token, to close the
        // keyboard.
        final EditText keyFild = (EditText)mView.findViewById(R.id.user_key);

        update_buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save request starts before the keyboard is hidden and finishes later in its
                // callback.
                saveData(v);

                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keyFild.getWindowToken(), 0);
            }
        });

        Button logout = (Button)mView.findViewById(R.id.logout_buton);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to logout, which the host activity completes.
                logout();
            }
        });

        return mView;
    }

    public void logout(){
        // Saved settings are removed first; the cast below throws ClassCastException if the host
        // is not a MainActivity.
        DataManager.removeUserSettings();
        ((MainActivity)getActivity()).logout();
    }

    private void saveData(View v){
        // New dialog per save; it appears only once all checks pass.
        ProgressDialog progress = new ProgressDialog(getContext());
        progress.setCanceledOnTouchOutside(false);
        progress.setTitle("Carregando...");

        EditText user_name_ = (EditText)mView.findViewById(R.id.user_name);
        final String newname = user_name_.getText().toString();

        EditText user_email_ = (EditText)mView.findViewById(R.id.user_email);
        final String newemail = user_email_.getText().toString();

        EditText user_phone_ = (EditText)mView.findViewById(R.id.user_phone);
        final String newphone = user_phone_.getText().toString();

        EditText user_key_ = (EditText)mView.findViewById(R.id.user_key);
        String user_key = user_key_.getText().toString();

        // Checks in order: any empty profile field, then an empty password, then a wrong password;
        // each shows one alert and sends nothing.
        if(newname.length() == 0 || newemail.length() == 0 || newphone.length() == 0){
            MessageUtil.showAlert(getContext(), "Atenção", "Por favor, preencha todos os dados.");
        }else if(user_key.length() == 0){
            MessageUtil.showAlert(getContext(), "Atenção", "Informe a senha atual.");
        }else if(!userSettings.key.equals(user_key)){
            MessageUtil.showAlert(getContext(), "Atenção", "A senha atual não confere.");
        }else{
            progress.show();
            // The stored document identifies the account and the stored key equals the typed one
            // at this point.
            UserUtilSigleton.updateUser(userSettings.document, userSettings.key, newname, newemail, newphone, new Callback() {
                @Override
                public void completed(Object obj) {
                    // Dismissed first so the dialog closes even when the reply arrives after the
                    // fragment has left its activity.
                    progress.dismiss();
                    if (getActivity() == null) {
                        return;
                    }

                    // Writes the raw reply to standard output.
                    System.out.print("\n"+obj+"\n");

                    // Connection failures come back as Volley error objects, not text.
                    if ((obj instanceof TimeoutError) || (obj instanceof NoConnectionError)){
                        MessageUtil.showAlert(getContext(), "Verifique sua conexão com a internet.", "");
                    }else{
                        // Every other reply is treated as the server's message string.
                        String string = (String) obj;

                        // Success is recognised only by this substring; on success only the
                        // password field is cleared and the edited values stay in the form.
                        if(string.contains("Dados cadastrais alterados")){
                            MessageUtil.showAlert(getContext(), "Sucesso", string);
                            TextView key = (TextView)mView.findViewById(R.id.user_key);
                            key.setText("");
                        }else{
                            MessageUtil.showAlert(getContext(), "Atenção", string);
                        }
                    }
                }
            });
        }
    }

    public void getInfoUser(){
        // Prefill runs only when saved settings exist; the values come from the userSettings copy
        // read in the constructor.
        if(DataManager.getUserSettings() != null){
            // Upper-cased so the shown name matches what the AllCaps filter gives for typed text.
            name.setText(userSettings.name.toUpperCase());

            // Setting the text also notifies the mask watcher added in onCreateView.
            TextView cpf = (TextView)mView.findViewById(R.id.user_cpf); cpf.setText(userSettings.document);
            TextView email = (TextView)mView.findViewById(R.id.user_email); email.setText(userSettings.email);
            TextView phone = (TextView)mView.findViewById(R.id.user_phone); phone.setText(userSettings.phone);
        }
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Ignored while no listener is attached.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws on attach when the host lacks the listener.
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
        // Clears the host reference once detached.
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
