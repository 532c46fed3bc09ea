// Stand-in for the support library's FragmentTransaction, handing on to the framework's.
package android.support.v4.a;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Removes the fragment. */
    public FragmentTransaction b(i fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** Commits. */
    public int c() {
        return transaction.commit();
    }
}
