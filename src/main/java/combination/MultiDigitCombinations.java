package combination;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The x3 bets of the sell screen on a 4- or 5-digit number: every k-digit number made of the
 * number's digits taken from different places, in place order (each place's digit first in turn,
 * then each remaining place's digit second, and so on). Repeats (repeated digits) are listed
 * once. Example: "1234" with k "3" gives 123, 124, 132, 134, 142, 143, 213, ... (24 numbers);
 * a 5-digit number gives up to 60.
 */
public class MultiDigitCombinations {
    private final ArrayList<String> combinations = new ArrayList<>();

    /** Replaces the list with the k-digit picks of a 5-digit number (none for another width). */
    public void generateFiveDigit(String k, String digits) {
        collect(Integer.parseInt(k), digits, 5);
    }

    /** Replaces the list with the k-digit picks of a 4-digit number (none for another width). */
    public void generateFourDigit(String k, String digits) {
        collect(Integer.parseInt(k), digits, 4);
    }

    private void collect(int size, String digits, int width) {
        LinkedHashSet<String> found = new LinkedHashSet<>();
        if (digits != null && digits.length() == width) {
            pick("", digits, size, found);
        }
        combinations.clear();
        combinations.addAll(found);
    }

    /** Puts each remaining digit in turn after head, until head has size digits. */
    private void pick(String head, String rest, int size, LinkedHashSet<String> found) {
        if (head.length() == size) {
            found.add(head);
            return;
        }
        for (int i = 0; i < rest.length(); i++) {
            pick(head + rest.charAt(i), rest.substring(0, i) + rest.substring(i + 1), size, found);
        }
    }

    public ArrayList<String> getCombinations() {
        return combinations;
    }
}
