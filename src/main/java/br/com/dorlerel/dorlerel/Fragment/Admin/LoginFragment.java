/*
 * Logs a user in with a CPF/CNPJ document and a password. onCreateView masks the document field
 * and hooks up the login button, which disables itself and calls clickedLoginBbutton. That method
 * strips the mask punctuation, checks both fields are filled, gets the Firebase instance token and
 * calls UserUtilSigleton.getUser. On a UserModel reply the Callback stores it as the current user,
 * saves a UserSettings built from the typed document and password, and asks MainActivity to show
 * the home screen; a MessageUtil reply is shown as a titled alert. The account and password
 * screens read these saved settings when they are built.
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
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LoginFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys for the arguments Bundle written by newInstance.
     */
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    /**
     * Read from the arguments in onCreate; the login flow does not use them.
     */
    private String mParam2;

    /**
     * A field so the callback can enable it again; it stays disabled from the click until a
     * validation failure or the reply, which blocks duplicate logins.
     */
    Button loginBbutton;

    /**
     * Inflated root that clickedLoginBbutton searches for the input fields.
     */
    View view = null;

    /**
     * Host listener, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Public and empty so the framework can recreate the fragment.
     */
    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static LoginFragment newInstance(String param1, String param2) {
        // Puts the parameters in the arguments Bundle, which survives recreation.
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the plain constructor was used.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_login, container, false);

        EditText cpf = (EditText)view.findViewById(R.id.document);
        // The mask adds punctuation as the user types; clickedLoginBbutton strips it again.
        cpf.addTextChangedListener(CpfCnpjMaks.insert(cpf));

        loginBbutton = (Button)view.findViewById(R.id.login_button);

        // Password field; the click handler uses its window token to hide the keyboard.
        final EditText keyFild = (EditText)view.findViewById(R.id.key);

        loginBbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so a second tap cannot send another login; both the
                // validation failure and the callback enable it again.
                loginBbutton.setEnabled(false);
                clickedLoginBbutton(v);

                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keyFild.getWindowToken(), 0);
            }
        });

        return view;
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    private void clickedLoginBbutton(View v){
        // New dialog per attempt; it is shown only once both fields are filled.
        ProgressDialog progress = new ProgressDialog(getContext());
        progress.setCanceledOnTouchOutside(false);
        progress.setTitle("Carregando...");

        String document = ((EditText)view.findViewById(R.id.document)).getText().toString();
        final EditText key = (EditText)view.findViewById(R.id.key);

        // Removes the mask's dots and dashes, so "111.222.333-44" becomes "11122233344" before it
        // is checked and sent.
        document = document.replace(".", "");
        document = document.replace("-", "");

        // Effectively final copy so the anonymous callback can use the stripped document.
        final String finalDocument = document;

        // A document holding only mask punctuation counts as empty after stripping.
        if(document.length() == 0 || key.getText().length() == 0){
            MessageUtil.showAlert(getContext(),"Atenção", "Por favor, preencha o CPF e a senha.");

            loginBbutton.setEnabled(true);
        }else {
            // The token may be null if none has been issued yet; it is passed to getUser as it is.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            // Only log whether a token exists, never the token itself
            System.out.print("\nrefreshedToken: "+(refreshedToken != null ? "present" : "null")+"\n");

            progress.show();
            // The password is read straight from the field and sent with the stripped document and
            // the token.
            UserUtilSigleton.getUser(document, key.getText().toString(), refreshedToken, new Callback() {
                @Override
                public void completed(Object obj) {
                    // Dismissed first, before any early return.
                    progress.dismiss();

                    System.out.print("UserUtilSigleton.getUser - LoginFragment\n");
                    System.out.print(obj);

                    // Enabled again before the activity check, so it is restored even when the
                    // reply comes after the fragment has left its activity.
                    loginBbutton.setEnabled(true);
                    if (getActivity() == null) {
                        return;
                    }

                    // Connection failures arrive as Volley error objects.
                    if ((obj instanceof TimeoutError) || (obj instanceof NoConnectionError)) {
                        MessageUtil.showAlert(getContext(), "Verifique sua conexão com a internet.", "");
                    } else {
                        // A null reply is only logged; it matches neither branch below, so nothing
                        // else happens.
                        if (obj == null) {
                            System.out.print("NULL getUser!!!\n" );
                        }

                        // The model gets the typed password before it is kept as the current user.
                        if (obj instanceof UserModel) {
                            ((UserModel)obj).setPassword(key.getText().toString());

                            // Stored on the singleton instance, so it outlives this fragment.
                            UserUtilSigleton.getInstance().currentUser = (UserModel) obj;
                            // Saves the stripped document and the typed password; ChangePassword
                            // and EditAccountFragment check typed passwords against this key.
                            DataManager.saveUserSettings(new UserSettings(finalDocument, key.getText().toString(), ((UserModel)obj).getEmail(), ((UserModel)obj).getName(), ((UserModel)obj).getPhone()));
                            ((MainActivity)getActivity()).showHome();
                        } else if (obj instanceof MessageUtil) {
                            ((MessageUtil) obj).addTitle("Login").showAlert(getContext());
                        }
                    }
                }
            });
        }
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
