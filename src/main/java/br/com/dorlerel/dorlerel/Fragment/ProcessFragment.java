/*
 * Shows one action, which the caller supplies with setAction before the view is created.
 * onCreateView wires two buttons, renders the action's title, process number, object and stage as
 * escaped HTML in a WebView, and reports the action as recently viewed through
 * ActionsUtil.saveRecent. One button opens the action's link in another app. The other fetches the
 * action's files with FilesUtil.getFiles and, when the list is non-empty, replaces the shared
 * frame with a ProcessFilesFragment. Both requests use the current user's document and password
 * from UserUtilSigleton. The host activity must implement OnFragmentInteractionListener, or
 * onAttach throws.
 */
package br.com.dorlerel.dorlerel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import br.com.dorlerel.dorlerel.R;
import br.com.dorlerel.dorlerel.Util.MessageUtil;
import br.com.dorlerel.dorlerel.resource.Callback;
import br.com.dorlerel.dorlerel.resource.Models.Actions.ActionsUtil;
import br.com.dorlerel.dorlerel.resource.Models.Actions.Models.ActionModel;
import br.com.dorlerel.dorlerel.resource.Models.Files.FilesUtil;
import br.com.dorlerel.dorlerel.resource.Models.Users.Models.UserModel;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserUtilSigleton;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ProcessFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class ProcessFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Restored from the arguments in onCreate; they stay null when the fragment is built with the
     * bare constructor.
     */
    private String mParam1;
    private String mParam2;

    /**
     * The action shown; loadInfo, addToRecent and both button handlers dereference it, so a null
     * action makes them throw NullPointerException.
     */
    private ActionModel action;
    /**
     * Kept after inflation so loadInfo can find the WebView inside this layout.
     */
    private View mView;

    public ActionModel getAction() {
        return action;
    }

    public void setAction(ActionModel action) {
        this.action = action;
    }

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while the fragment
     * is detached.
     */
    private OnFragmentInteractionListener mListener;

    public ProcessFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProcessFragment.
     */
    public static ProcessFragment newInstance(String param1, String param2) {
        // Only the two strings go into the arguments; the action is not part of them and has to be
        // set separately with setAction.
        ProcessFragment fragment = new ProcessFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment is made with new ProcessFragment(), as the list
        // screen does, so both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_process, container, false);

        Button seeInSiteButton = (Button) mView.findViewById(R.id.see_action_in_site);
        seeInSiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedSeeActionInSite(v);
            }
        });

        Button seePdfFilesButton = (Button) mView.findViewById(R.id.see_pdf_files);
        seePdfFilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedSeePDFFiles(v);
            }
        });

        // mView must be assigned before loadInfo runs, since it looks up the WebView through it.
        // Both calls repeat each time the view is created, including when the fragment returns
        // from the back stack.
        loadInfo();
        addToRecent();

        return mView;
    }



    public void addToRecent() {
        // currentUser is read from the singleton at call time; if no user is set,
        // user.getDocument() throws.
        final UserModel user = UserUtilSigleton.getInstance().currentUser;
        System.out.print( "\nID: " + getAction().getId() );

        // The callback ignores its argument, so whether saving succeeded is never shown.
        ActionsUtil.saveRecent(user.getDocument(), user.getPassword(), getAction().getId(), new Callback() {
            public void completed(Object object) {
            }
        });
    }

    /**
     * Forwards the uri to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast only happens after the instanceof check; any other host fails at attach time
        // with a RuntimeException naming the context.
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

    /**
     * Builds a title heading followed by three label and value pairs, with each value escaped by
     * htmlText so markup in the data is shown as text.
     */
    private void loadInfo() {
        String contentProcess = "<h4>"+htmlText(getAction().getTitle())+"</h4>";
        contentProcess = contentProcess + "<h4 style=\"text-align: left;margin-bottom: 0px;padding-bottom: 0px;\">NÚMERO DO PROCESSO</h4>";
        contentProcess = contentProcess + "<p style=\"margin-top: 0px;padding-top: 0px;\">" + htmlText(getAction().getProcess())+"</p>";
        contentProcess = contentProcess + "<h4 style=\"text-align: left;margin-bottom: 0px;padding-bottom: 0px;\">OBJETO</h4>";
        contentProcess = contentProcess + "<p style=\"margin-top: 0px;padding-top: 0px;\">" + htmlText(getAction().getHistory())+"</p>";
        contentProcess = contentProcess + "<h4 style=\"text-align: left;margin-bottom: 0px;padding-bottom: 0px;\">ESTÁGIO ATUAL</h4>";
        contentProcess = contentProcess + "<p style=\"margin-top: 0px;padding-top: 0px;\">" + htmlText(getAction().getStage())+"</p>";

        WebView webView = (WebView) mView.findViewById(R.id.web_view_process);
        // The content is wrapped in a justified, padded div. It loads with no base URL, and the
        // MIME type declares UTF-8 so the accented labels render correctly.
        webView.loadDataWithBaseURL(null, "<div style=\"text-align:justify;padding: 4px;\">"+contentProcess+"</div>", "text/html; charset=utf-8", "UTF-8", null);
    }

    /**
     * String.valueOf turns null into the text "null", so a missing field shows that word.
     * Otherwise the value is HTML-escaped: "a<b & c" becomes "a&lt;b &amp; c".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private void clickedSeeActionInSite(View v) {
        // Hands the action's link to whichever app handles ACTION_VIEW for that URI.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getAction().getLink()));
        startActivity( browserIntent );
    }

    private void clickedSeePDFFiles(View v) {
        // The dialog cannot be closed by touching outside it, so it stays until the callback
        // dismisses it.
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setCanceledOnTouchOutside(false);
        progress.setTitle("Carregando lista...");
        progress.show();

        UserModel user = UserUtilSigleton.getInstance().currentUser;

        // Requests the file list for this action's id with the current user's credentials.
        FilesUtil.getFiles(user.getDocument(), user.getPassword(), getAction().getId(), new Callback() {
            public void completed(Object object) {
                // Dismissed first, so the dialog closes on every outcome. A fragment detached
                // before the reply came, closed or rotated away, shows nothing of it.
                progress.dismiss();
                if (getActivity() == null) {
                    return;
                }

                // Volley timeout and no-connection errors produce a connectivity alert, and every
                // other result goes to the type checks below.
                if (object instanceof TimeoutError || object instanceof NoConnectionError ) {
                    MessageUtil.showAlert(getContext(), "Verifique sua conexão com a internet.", "");
                } else {
                    // Only an ArrayList reply leads to a screen; its elements are handed to
                    // ProcessFilesFragment without checking their type.
                    if(object instanceof ArrayList ) {
                        if(!((ArrayList) object).isEmpty()) {
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            ProcessFilesFragment processFilesFragment = new ProcessFilesFragment();
                            processFilesFragment.setProcesses( (ArrayList) object );
                            // Replacing the frame and adding the transaction to the back stack
                            // lets Back return here. commitAllowingStateLoss keeps the commit from
                            // throwing if the activity has already saved its state.
                            fragmentTransaction.replace( R.id.frame, processFilesFragment, "" );
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();

                        } else {
                            // An empty list shows an unavailable-copy alert and leaves the current
                            // screen in place.
                            MessageUtil.showAlert(getContext(), "Cópia indisponível.", "");
                            System.out.println( "isEmpty" );
                        }
                    } else {
                        // Any other reply type is only logged.
                        System.out.println( "Não é Files model." );
                    }
                }
            }
        });
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
