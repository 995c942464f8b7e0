/*
 * Prints one of the app's layout, id and string constants, a library's string constant with the
 * same name, and one styleable array element.
 */
import zalvovio.android.R;

/** Reads resource ids as the app's code does and prints each as hex. */
public class PrintIds {
    public static void main(String[] args) {
        print("R.layout.actionbar_mobile_profile", R.layout.actionbar_mobile_profile);
        print("R.id.BackButton", R.id.BackButton);
        print("R.string.common_google_play_services_install_title",
                R.string.common_google_play_services_install_title);
        print("com.google.android.gms.R.string.common_google_play_services_install_title",
                com.google.android.gms.R.string.common_google_play_services_install_title);
        // A styleable index constant is a position in this array, so the value printed is the
        // element at that position, not the index.
        int[] cardView = android.support.v7.cardview.R.styleable.CardView;
        print("CardView[CardView_cardCornerRadius]",
                cardView[android.support.v7.cardview.R.styleable.CardView_cardCornerRadius]);
    }

    private static void print(String name, int id) {
        // %08x pads with leading zeros to eight hex digits.
        System.out.printf("%s = 0x%08x%n", name, id);
    }
}
