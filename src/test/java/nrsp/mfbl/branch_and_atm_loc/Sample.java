/*
 * Holds the helpers the Robolectric tests share for data and layout. seed rewrites the database
 * with four ATM_INFO records and several two-entry lists, using the same bean writes the app makes
 * through atm. Writes and listener callbacks are delivered by running the main looper, so seed and
 * read both end by idling, and callers idle after their own writes. row makes a RecyclerView lay
 * out so its row views exist, and launch starts a screen the way its launcher entry would.
 */
package nrsp.mfbl.branch_and_atm_loc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import nrsp.mfbl.branch_and_atm_loc.ModelClasses.AtmMC;

/** Test data in the stand-in database, written as the app writes it. */
final class Sample {

    private Sample() {
    }

    /** Empties the database, then adds two branches and two ATMs around Islamabad. */
    static void seed() {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // Removing the root first drops whatever earlier tests wrote, including extra records they
        // added.
        root.removeValue();
        atm("1", "Blue Area Branch", "Jinnah Avenue", "0511234567", 33.7100, 73.0600);
        // Three records have an empty contact number; the branch call test relies on Aabpara's
        // being empty.
        atm("2", "Saddar ATM", "Bank Road", "", 33.5950, 73.0500);
        atm("3", "Aabpara Branch", "Aabpara Market", "", 33.7050, 73.0850);
        atm("4", "F-10 ATM", "F-10 Markaz", "", 33.6950, 73.0150);
        // Each list starts with a prompt entry, so every node holds two entries, the sizes
        // ScreensTest expects.
        root.child("loan_products").setValue(Arrays.asList("Select Loan Product", "Business Loan"));
        root.child("saving_products").setValue(Arrays.asList("Select Saving Product", "Saving Account"));
        root.child("industry").setValue(Arrays.asList("Select Industry", "Agriculture"));
        root.child("islamic_products").setValue(Arrays.asList("Select Islamic Product", "Murabaha"));
        root.child("new_islamic_products_lov").setValue(Arrays.asList("Select Product Interested In", "Ijarah"));
        root.child("BranchList").setValue(Arrays.asList("Select Nearest Branch", "Blue Area Branch"));
        idle();
    }

    static void atm(String id, String name, String details, String contact, double lat, double lng) {
        AtmMC atm = new AtmMC();
        atm.setAtmID(id);
        atm.setAtmName(name);
        atm.setDetails(details);
        atm.setContactNum(contact);
        atm.setLatitude(lat);
        atm.setLongitude(lng);
        // Writing under ATM_INFO/<id> makes the id the child key, so records read back in key
        // order; Firebase maps the AtmMC fields as a bean.
        FirebaseDatabase.getInstance().getReference("ATM_INFO").child(id).setValue(atm);
    }

    /** What the app would read at path, once. */
    static <T> T read(String path, Class<T> type) {
        // A one-element array carries the result out because the anonymous listener can only
        // capture effectively final locals.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // getValue gives null when nothing is stored at the path, so a deleted record
                // reads back as null.
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the single read before returning; a cancelled read leaves null.
        idle();
        return type.cast(value[0]);
    }

    /** Lays a list out as its screen would, so that its rows exist, and gives the row at position. */
    static View row(RecyclerView list, int position) {
        // Unspecified measure specs and then a 480 by 4000 layout give the list room for every
        // seeded row; a position without a laid-out row has no view holder, and itemView then
        // throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens a screen from its launcher entry, as Android does: the manifest's MAIN/LAUNCHER
     * activity of that simple class name, as the package manager resolves it.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(String screen) throws ClassNotFoundException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)) {
            // Matching a dot plus the simple name keeps a class whose name merely ends with the
            // same letters from matching; the first match wins.
            if (entry.activityInfo.name.endsWith("." + screen)) {
                // Setting the class makes the launch intent explicit, so the built screen receives
                // the intent its launcher entry would send.
                launch.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
                Class<T> type = (Class<T>) Class.forName(entry.activityInfo.name);
                return Robolectric.buildActivity(type, launch).setup().get();
            }
        }
        throw new AssertionError("No launcher entry for " + screen);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
