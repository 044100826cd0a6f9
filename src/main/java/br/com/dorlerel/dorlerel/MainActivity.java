/*
 * Hosts the app's screens: a logged-in user lands on the entity list, picking an entity opens the
 * process tabs, and the options menu swaps fragments in and out of R.id.frame. Login state lives
 * in UserUtilSigleton.currentUser, which onCreate fills from saved settings or clears through
 * logout. After every back-stack change, refresh re-reads that state and the stack depth to show
 * or hide the entity list and rebuild the menu. Server calls take a Callback whose result is
 * either the expected data (a List or a String) or an error object, which tell turns into an
 * alert.
 */
package br.com.dorlerel.dorlerel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import br.com.dorlerel.dorlerel.Fragment.Admin.ChangePassword;
import br.com.dorlerel.dorlerel.Fragment.Admin.EditAccountFragment;
import br.com.dorlerel.dorlerel.Fragment.Admin.HelpFragment;
import br.com.dorlerel.dorlerel.Fragment.Admin.LoginFragment;
import br.com.dorlerel.dorlerel.Fragment.Admin.SignupFragment;
import br.com.dorlerel.dorlerel.Fragment.Admin.TermsUseFragment;
import br.com.dorlerel.dorlerel.Fragment.ProcessFragment;
import br.com.dorlerel.dorlerel.Fragment.TabAllProcessesFragment;
import br.com.dorlerel.dorlerel.Util.MessageUtil;
import br.com.dorlerel.dorlerel.resource.Callback;
import br.com.dorlerel.dorlerel.resource.DataManager;
import br.com.dorlerel.dorlerel.resource.Models.Actions.ActionsUtil;
import br.com.dorlerel.dorlerel.resource.Models.Actions.Models.ActionModel;
import br.com.dorlerel.dorlerel.resource.Models.Entity.EntityUtil;
import br.com.dorlerel.dorlerel.resource.Models.Entity.Models.EntityAdapter;
import br.com.dorlerel.dorlerel.resource.Models.Entity.Models.EntityModel;
import br.com.dorlerel.dorlerel.resource.Models.Users.Models.UserModel;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserSettings;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserUtilSigleton;
import br.com.dorlerel.dorlerel.resource.SupportUtilSingleton;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

import java.util.List;

/**
 * The one activity: every screen is a fragment shown in R.id.frame, but home, the user's entities,
 * which is the list above it. Logged out it opens the login screen, logged in home.
 */
public class MainActivity extends FragmentActivity implements LoginFragment.OnFragmentInteractionListener,
        SignupFragment.OnFragmentInteractionListener, EditAccountFragment.OnFragmentInteractionListener,
        ChangePassword.OnFragmentInteractionListener, HelpFragment.OnFragmentInteractionListener,
        TermsUseFragment.OnFragmentInteractionListener, ProcessFragment.OnFragmentInteractionListener,
        TabAllProcessesFragment.OnFragmentInteractionListener {

    private ListView entities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        entities = (ListView) findViewById(R.id.entities);
        entities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entity's id goes to TabAllProcessesFragment through a static field,
                // not arguments, so it must be set before open commits the new fragment.
                TabAllProcessesFragment.currentIdEntity = ((EntityModel) parent.getItemAtPosition(position)).getId();
                open(new TabAllProcessesFragment());
            }
        });

        // Every push or pop, including the system back button, re-runs refresh, so popping the
        // last screen brings the entity list back with no extra code.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                refresh();
            }
        });

        // Saved settings mean an earlier login; with none the user starts at the login screen.
        UserSettings userSettings = DataManager.getUserSettings();
        if (userSettings == null) {
            logout();
        } else {
            // Only the document (eighth argument) and the password (twelfth, the settings' key)
            // are filled; getName, getEmail and getPhone return empty strings for this user until
            // something replaces currentUser.
            UserUtilSigleton.getInstance().currentUser = new UserModel("","","","","","","",userSettings.document,"","","",userSettings.key);
            showHome();
        }
    }

    public void showHome() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops every back-stack entry at once, so the count that refresh checks is zero.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment shown = fragmentManager.findFragmentById(R.id.frame);
        if (shown != null) {
            // The bottom fragment, such as the login screen that logout adds without the back
            // stack, survives the pop and is removed here; committing now makes refresh see the
            // emptied frame.
            fragmentManager.beginTransaction().remove(shown).commitNowAllowingStateLoss();
        }
        // Shows the list before the entities arrive; the adapter is swapped in when the reply
        // comes.
        refresh();

        UserModel user = UserUtilSigleton.getInstance().currentUser;
        // Fetches again on every call, so going home also reloads the list.
        EntityUtil.getEntities(user.getDocument(), user.getPassword(), new Callback() {
            public void completed(Object obj) {
                // A List is the success case; anything else goes to tell, and the previous adapter
                // stays in place.
                if (obj instanceof List) {
                    entities.setAdapter(new EntityAdapter((List<EntityModel>) obj));
                } else {
                    tell(obj);
                }
            }
        });
    }

    public void logout() {
        // Cleared first, so the refresh at the end hides the entity list and shows the logged-out
        // menu group.
        UserUtilSigleton.getInstance().currentUser = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // replace without addToBackStack leaves the count at zero, so back from login leaves the
        // activity instead of returning to a logged-in screen.
        fragmentManager.beginTransaction().replace(R.id.frame, new LoginFragment()).commitNowAllowingStateLoss();
        refresh();
    }

    private void open(Fragment fragment) {
        // Each screen goes on the back stack, so back returns to the previous one and the stack
        // listener refreshes the list; plain commit runs later, so the fragment is not yet shown
        // when open returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).addToBackStack(null).commit();
    }

    /** Home shows while a user is logged in and no screen is open over it; the menu follows. */
    private void refresh() {
        // Logged in with one screen open gives a count of 1 and hides the list; popping that
        // screen gives 0 and shows it again.
        boolean home = UserUtilSigleton.getInstance().currentUser != null
                && getSupportFragmentManager().getBackStackEntryCount() == 0;
        entities.setVisibility(home ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean loggedIn = UserUtilSigleton.getInstance().currentUser != null;
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.frame);
        menu.setGroupVisible(R.id.logged_out, !loggedIn);
        menu.setGroupVisible(R.id.logged_in, loggedIn);
        // Shown only over the login screen, because its handler reads the document field that
        // screen holds.
        menu.findItem(R.id.forgot_password).setVisible(shown instanceof LoginFragment);
        // The list actions appear only over the process tabs, since showActions fills that
        // fragment.
        menu.setGroupVisible(R.id.action_lists, shown instanceof TabAllProcessesFragment);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        UserModel user = UserUtilSigleton.getInstance().currentUser;
        switch (item.getItemId()) {
            case R.id.signup:
                open(new SignupFragment());
                return true;
            case R.id.forgot_password:
                // The menu item is visible only over the login screen, so this lookup finds that
                // screen's field.
                String document = ((EditText) findViewById(R.id.document)).getText().toString();
                // Strips the dots and dash the CpfCnpjMaks mask adds, e.g. 529.982.247-25 becomes
                // 52998224725.
                UserUtilSigleton.restorePassword(document.replace(".", "").replace("-", ""), new Callback() {
                    public void completed(Object obj) {
                        // A MessageUtil result gets the dialog title; errors fall through to tell
                        // unchanged.
                        if (obj instanceof MessageUtil) {
                            ((MessageUtil) obj).addTitle("Recuperar senha");
                        }
                        tell(obj);
                    }
                });
                return true;
            case R.id.help:
                open(new HelpFragment());
                return true;
            case R.id.terms:
                open(new TermsUseFragment());
                return true;
            case R.id.go_home:
                showHome();
                return true;
            case R.id.recent:
                // Results go to showActions, which hands them to the process tabs.
                ActionsUtil.getActionsRecent(user.getDocument(), user.getPassword(), showActions);
                return true;
            case R.id.favorites:
                ActionsUtil.getActionsFavorites(user.getDocument(), user.getPassword(), showActions);
                return true;
            case R.id.account:
                open(new EditAccountFragment());
                return true;
            case R.id.change_password:
                open(new ChangePassword());
                return true;
            case R.id.support:
                writeToSupport();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows a list of actions in the open process list, told the way findActions tells it. */
    private final Callback showActions = new Callback() {
        public void completed(Object obj) {
            // Anything but a List is an error or a server message; an empty list gets its own
            // alert instead of clearing the visible list.
            if (!(obj instanceof List)) {
                tell(obj);
            } else if (((List) obj).isEmpty()) {
                MessageUtil.showAlert(MainActivity.this, "Atenção", "Nenhum processo encontrado.");
            } else {
                // Passed through a static method on TabAllProcessesFragment, not through a
                // fragment reference held here.
                TabAllProcessesFragment.showActions((List<ActionModel>) obj);
            }
        }
    };

    private void writeToSupport() {
        // Final so the positive button's listener can read the text when the dialog is confirmed;
        // the null negative listener only dismisses.
        final EditText message = new EditText(this);
        message.setHint("Sua mensagem");
        new AlertDialog.Builder(this)
                .setTitle("Suporte")
                .setView(message)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SupportUtilSingleton.sendSupportMessage(message.getText().toString(), new Callback() {
                            public void completed(Object obj) {
                                // A String reply is the server's confirmation text, shown under
                                // the Suporte title.
                                if (obj instanceof String) {
                                    MessageUtil.showAlert(MainActivity.this, "Suporte", (String) obj);
                                } else {
                                    tell(obj);
                                }
                            }
                        });
                    }
                })
                .show();
    }

    /** A connection error or a message from the server, shown to the user. */
    private void tell(Object obj) {
        // Timeouts and lost connections share one alert, with the text as its title and an empty
        // message; other Volley errors and unexpected objects show nothing.
        if ((obj instanceof TimeoutError) || (obj instanceof NoConnectionError)) {
            MessageUtil.showAlert(this, "Verifique sua conexão com a internet.", "");
        } else if (obj instanceof MessageUtil) {
            ((MessageUtil) obj).showAlert(this);
        }
    }

    /**
     * Required by the fragment listener interfaces; the activity does nothing with these calls.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
