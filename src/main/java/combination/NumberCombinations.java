package combination;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The "X" (box) bets of the sell screen: every ordering of a bet number's digits. Each ordering
 * keeps the number's width and its leading zeros; orderings that repeat (repeated digits) are
 * listed once, in the order first found, starting with the number itself.
 * Example: "12" gives 12, 21; "100" gives 100, 010, 001; "12345" gives 120 numbers.
 */
public class NumberCombinations {
    private final ArrayList<String> combinations = new ArrayList<>();

    /** Replaces the list with the orderings of the digits; getCombinations() then returns them. */
    public void generate(String digits) {
        LinkedHashSet<String> found = new LinkedHashSet<>();
        if (digits != null && !digits.isEmpty()) {
            arrange("", digits, found);
        }
        combinations.clear();
        combinations.addAll(found);
    }

    /** Puts each remaining digit in turn after head, until no digit is left. */
    private void arrange(String head, String rest, LinkedHashSet<String> found) {
        if (rest.isEmpty()) {
            found.add(head);
            return;
        }
        for (int i = 0; i < rest.length(); i++) {
            arrange(head + rest.charAt(i), rest.substring(0, i) + rest.substring(i + 1), found);
        }
    }

    public ArrayList<String> getCombinations() {
        return combinations;
    }
}
