/*
 * Builds the sign-up form, checks its input on the device, then registers the account through
 * UserUtilSigleton. The register button triggers createUser, which reads six fields, strips the
 * CPF mask, shows a progress dialog and runs the checks in order. Only when every check passes
 * does it send the request. The callback turns the server's reply into an alert, and on the
 * "activated" reply it also stores the settings, sets the current user and asks MainActivity to
 * show the home screen. The host activity is shared state: onAttach needs it to implement the
 * listener, and login casts it to MainActivity.
 */
package br.com.dorlerel.dorlerel.Fragment.Admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import br.com.dorlerel.dorlerel.MainActivity;
import br.com.dorlerel.dorlerel.R;
import br.com.dorlerel.dorlerel.Util.MessageUtil;
import br.com.dorlerel.dorlerel.extras.CpfCnpjMaks;
import br.com.dorlerel.dorlerel.resource.Callback;
import br.com.dorlerel.dorlerel.resource.DataManager;
import br.com.dorlerel.dorlerel.resource.Models.Users.Models.UserModel;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserSettings;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserUtilSigleton;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

/**
 * The host has to satisfy two rules: onAttach needs it to implement OnFragmentInteractionListener,
 * and login casts it to MainActivity.
 */
public class SignupFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These are copied from the arguments in onCreate and stay null when the fragment is made with
     * the empty constructor instead of newInstance.
     */
    private String mParam1;
    private String mParam2;
    /**
     * This is the root view from onCreateView, and createUser finds every field through it, so
     * createUser only works after the view has been built.
     */
    private View mView;

    /**
     * This is set in onAttach and cleared in onDetach, so it is non-null only while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;

    public SignupFragment() {}

    /**
     * Use this method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SignupFragment.
     */
    public static SignupFragment newInstance(String param1, String param2) {
        // The values go through setArguments and not the constructor so they come back when the
        // framework recreates the fragment with its empty constructor.
        SignupFragment fragment = new SignupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was not made through newInstance; the fields then
        // keep their null defaults.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_signup, container, false);

        // The register button is the only trigger for validation and the network call.
        Button register = (Button) mView.findViewById(R.id.register_buton);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createUser();
            }
        });

        /// Seting mask in CPF
        EditText cpf = (EditText)mView.findViewById(R.id.user_cpf);
        // The watcher returned for this field formats the CPF as the user types. createUser
        // removes the '.' and '-' it adds before sending.
        cpf.addTextChangedListener(CpfCnpjMaks.insert(cpf));

        return mView;
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // The null check skips the call when the fragment is not attached, because onDetach clears
        // the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails fast at attach time rather than later when a callback
        // fires.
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
        mListener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void createUser(){
        // Every value is read at click time, so the check and the request see exactly what is on
        // screen at that moment.
        final String userName = ((EditText)mView.findViewById(R.id.user_name)).getText().toString();
        final String userEmail = ((EditText)mView.findViewById(R.id.user_email)).getText().toString();
        String userCPF = ((EditText)mView.findViewById(R.id.user_cpf)).getText().toString();
        final String userPhone = ((EditText)mView.findViewById(R.id.user_phone)).getText().toString();
        final String userKey = ((EditText)mView.findViewById(R.id.user_key)).getText().toString();
        final String userKeyConfirm = ((EditText)mView.findViewById(R.id.user_key_confirm)).getText().toString();
        // The password field itself is kept so the length check can use its text length, which
        // equals userKey.length().
        final EditText key = (EditText)mView.findViewById(R.id.user_key);

        /// Removendo mascara do CPF
        userCPF = userCPF.replace(".","").replace("-","");
        // A separate final copy is needed because userCPF is reassigned, and Java lets only
        // effectively final locals be captured by the callback. For example, "111.222.333-44"
        // becomes "11122233344".
        final String finalUserCPF = userCPF;

        // The dialog is shown before validation, so each failing branch below must dismiss it; on
        // the request path the callback dismisses it.
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setCanceledOnTouchOutside(false);
        progress.setTitle("Carregando...");
        progress.setMessage("");
        progress.show();

        // Only empty strings are rejected here, so a field holding just spaces counts as filled.
        if(userCPF.length() == 0 || userName.length() == 0 || userEmail.length() == 0 || userPhone.length() == 0 || userKey.length() == 0 || userKeyConfirm.length() == 0){
            progress.dismiss();
            MessageUtil.showAlert(getContext(), "Atenção",
                    "Preencha todos os campos.");
        }else if(key.length() < 8){
            // This branch is reached when the password has fewer than 8 characters: "abc1234" (7)
            // stops here, while "abc12345" (8) passes.
            progress.dismiss();
            MessageUtil.showAlert(getContext(), "Atenção",
                    "Sua senha deve ter no mínimo 8 letras ou números.");
        }else if(!userKey.equals(userKeyConfirm)){
            // Passwords are compared exactly, including case and spaces.
            progress.dismiss();
            MessageUtil.showAlert(getContext(), "Atenção",
                    "Senhas diferentes, tente novamente.");
        }else{

            // The phone number is not sent with the request; it is only stored locally through
            // saveUser after success.
            UserUtilSigleton.registerUser(userCPF, userName, userEmail, userKey, new Callback() {
                @Override
                public void completed(Object obj) {
                    // The dialog is dismissed first so it closes on every outcome, including when
                    // the fragment has gone.
                    progress.dismiss();
                    // If the response arrives after the fragment has detached there is no
                    // activity, so no alert is shown and login's cast is never reached.
                    if (getActivity() == null) {
                        return;
                    }

                    // Volley delivers timeout and no-connection failures as error objects through
                    // the same callback, so they are handled before the reply is read as text.
                    if (obj instanceof TimeoutError || obj instanceof NoConnectionError) {
                        MessageUtil.showAlert(getContext(), "Verifique sua conexão com a internet."
                                , "");
                        return;
                    }

                    // Any other result is treated as the server's reply string.
                    String string = (String) obj;

                    // The substring tests run in this order, so the first match wins: a reply
                    // containing both "already" and "activated" shows the already-registered
                    // message. A reply matching none of them shows nothing.
                    if (string == null){
                        MessageUtil.showAlert(getContext(), "Ops!",
                                "Algo deu errado!");
                    }else if(string.contains("activation")){
                        MessageUtil.showAlert(getContext(), "Atenção",
                                "Seus dados não foram ativados.");
                    }else if(string.contains("document not found")){
                        MessageUtil.showAlert(getContext(), "Atenção",
                                "CPF inexistente. Entre em contato com o Suporte dorleRel.");
                    }else if(string.contains("already")){
                        MessageUtil.showAlert(getContext(), "Atenção",
                                "Este cadastro já existe. Você esqueceu sua senha?");
                    }else if(string.contains("activated")){
                        MessageUtil.showAlert(getContext(), "Cadastro",
                                "Cadastro realizado com sucesso. Bem-vindo ao dorleRel.");
                        // The user is stored and logged in only on the "activated" reply. Here the
                        // document is the unmasked CPF and the password is the one just typed.
                        saveUser(finalUserCPF, userKey, userEmail, userName, userPhone);
                        login(finalUserCPF, userKey);
                    }

                }
            });
        }

    }

    private void saveUser(String document, String key, String email, String name, String phone){
        UserSettings userSettings = new UserSettings(document, key, email, name, phone);
        // The form values are persisted through DataManager so they outlive this fragment.
        DataManager.saveUserSettings(userSettings);
    }

    private void login(String document, String key) {
        // Of the twelve constructor arguments, only the document and the key are filled; every
        // other one is an empty string.
        UserModel user = new UserModel("","","","","","","",document,"","","",key);

        System.out.print("Login __________\n");
        System.out.print(user);

        // The shared singleton's currentUser is replaced before navigation, so the home screen
        // sees the new user.
        UserUtilSigleton.getInstance().currentUser = user;
        ((MainActivity)getActivity()).showHome();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
