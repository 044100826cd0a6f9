/*
 * Lists the server's actions for the current user and lets a SearchView narrow the list. The
 * static findActions hides the keyboard, shows a progress dialog, calls ActionsUtil.getActions
 * with the user's document and the stored settings key, and on a non-empty list calls showActions.
 * showActions binds an ActionsAdapter, and tapping a row opens a ProcessFragment for that action.
 * findActions runs on every onResume, on each submitted query, and when the search text is
 * cleared. Both static methods work through the static mView, so onCreateView must have run before
 * they are called, and they always act on the most recently inflated view.
 */
package br.com.dorlerel.dorlerel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import br.com.dorlerel.dorlerel.R;
import br.com.dorlerel.dorlerel.Util.MessageUtil;
import br.com.dorlerel.dorlerel.resource.Callback;
import br.com.dorlerel.dorlerel.resource.DataManager;
import br.com.dorlerel.dorlerel.resource.Models.Actions.ActionsAdapter;
import br.com.dorlerel.dorlerel.resource.Models.Actions.ActionsUtil;
import br.com.dorlerel.dorlerel.resource.Models.Actions.Models.ActionModel;
import br.com.dorlerel.dorlerel.resource.Models.Users.Models.UserModel;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserSettings;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserUtilSigleton;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

import java.util.ArrayList;
import java.util.List;

public class TabAllProcessesFragment extends Fragment implements SearchView.OnQueryTextListener{

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Assigned in onCreateView, but the static showActions looks the ListView up again through
     * mView instead of using this field.
     */
    private ListView mListView;
    private ActionsAdapter adapter;
    /**
     * Static so that findActions and showActions, which have no instance, can reach the layout and
     * its activity; each inflation overwrites it.
     */
    public static View mView;
    public static SearchView mSearchView;
    /**
     * Replaced by every list reply from findActions, including an empty one.
     */
    public static List<ActionModel> listAllProcess = new ArrayList<>();
    public static List<ActionModel> list = new ArrayList<>();
    /**
     * Becomes true once a search has returned at least one action; this file only ever sets it to
     * true.
     */
    public static Boolean callFindAction = false;

    /**
     * Set from outside before the view is built; onCreateView copies it into ActionsUtil.
     */
    public static String currentIdEntity;

    private OnFragmentInteractionListener mListener;

    public TabAllProcessesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TabAllProcessesFragment.
     */
    public static TabAllProcessesFragment newInstance(String param1, String param2) {
        TabAllProcessesFragment fragment = new TabAllProcessesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_tab_all_processes, container, false);
        mListView = (ListView) mView.findViewById(R.id.process_list);

        mSearchView = (SearchView) mView.findViewById(R.id.search);

        searchListener();
        removeLineBottomSearchView();

        // Copied on every view creation, so ActionsUtil holds the value that was current when this
        // view was last inflated.
        ActionsUtil.currentIdEntity = currentIdEntity;

        return mView;
    }


    int textlength = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the full list with an empty search each time the fragment resumes, including on
        // return from a ProcessFragment through Back.
        findActions("");
    }


    private void removeLineBottomSearchView() {
        // Resolves the framework's search_plate id by name at runtime; when no such view is found,
        // the null check leaves the plate unchanged.
        int searchPlateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = mSearchView.findViewById(searchPlateId);
        if (searchPlateView != null) {
            // Paints the plate light gray (243, 243, 243), covering its default background along
            // with the underline it draws.
            searchPlateView.setBackgroundColor(Color.rgb(243, 243, 243));
        }
    }


    public static void findActions(String search) {
        // The cast requires mView to have been inflated with a FragmentActivity context, which is
        // then used for the dialog and any alerts.
        final FragmentActivity activity = (FragmentActivity) mView.getContext();

        if(activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            // Uses mView's window token to close the keyboard before the request starts.
            inputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }

        final ProgressDialog progress = new ProgressDialog( activity );
        progress.setCanceledOnTouchOutside(false);
        progress.setTitle("Buscando...");
        progress.show();

        final UserModel user = UserUtilSigleton.getInstance().currentUser;
        // The request combines two sources: the document from the current user and the key from
        // the stored settings.
        UserSettings userSettings = DataManager.getUserSettings();

        ActionsUtil.getActions( user.getDocument(), userSettings.key, search, new Callback() {
            public void completed(Object object) {
                progress.dismiss();

                // Volley timeout and no-connection errors produce a connectivity alert.
                if( object instanceof TimeoutError || object instanceof NoConnectionError ) {
                    MessageUtil.showAlert( activity, "Verifique sua conexão com a internet.", "" );
                } else if( object instanceof MessageUtil ) {
                    ((MessageUtil) object).showAlert( activity );
                } else if( object instanceof List ) {
                    // A reply that is neither a message nor a list only closes the dialog. This
                    // local list shadows the static field of the same name, and that field is left
                    // unchanged.
                    List<ActionModel> list = (List<ActionModel>) object;
                    listAllProcess = list;
                    if (!list.isEmpty()) {
                        System.out.print( "Número de processos: "+list.size()+"\n" );
                        callFindAction = true;
                        // Only a non-empty list rebinds the ListView; on an empty reply the alert
                        // below shows and the previous rows stay.
                        showActions( list );
                    } else {
                        MessageUtil.showAlert( activity, "Atenção", "Nenhum processo encontrado." );
                    }
                }
            }
        });
    }


    /**
     * Rebinds the list with a new adapter each call, so the rows always mirror processList, the
     * same list the click handler indexes.
     */
    public static void showActions(final List<ActionModel> processList) {
        final FragmentActivity activity = (FragmentActivity) mView.getContext();

        mSearchView = (SearchView) mView.findViewById(R.id.search);
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        // Asks focus for the root view so the search field loses it once results arrive.
        mView.requestFocus();

        ListView list = (ListView) mView.findViewById(R.id.process_list);
        ActionsAdapter adapter = new ActionsAdapter(processList);
        list.setAdapter(adapter);
        list.setTextFilterEnabled(true);

        // position indexes processList directly, the same list backing the adapter. For example,
        // tapping the third row opens processList.get(2).
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                // Built with the bare constructor and given its action through setAction, so its
                // arguments are null.
                ProcessFragment processFragment = new ProcessFragment();
                processFragment.setAction( processList.get(position) );
                fragmentTransaction.replace( R.id.frame, processFragment, "" );
                // On the back stack, so Back restores this list, and onResume then reloads it.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    private void searchListener() {
        // This fragment receives both submit and text-change events from the search field.
        mSearchView.setOnQueryTextListener(this);
    }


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

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Both branches pass the query on unchanged; an empty query fetches the unfiltered list.
        // Returning false lets the SearchView carry out its default submit action.
        if(query.length() == 0) {
            findActions( "" );
        } else {
            findActions( query );
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone starts no request; only clearing the text reloads the full list, so results
        // narrow only on submit.
        if(newText.length() == 0) {
            findActions( "" );
        }
        return false;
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
