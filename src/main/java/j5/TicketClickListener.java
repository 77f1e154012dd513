package j5;

import k5.TicketRecord;

/**
 * Told which ticket of the sell history list the user tapped.
 */
public interface TicketClickListener {
    void onTicketClick(TicketRecord ticket);
}
