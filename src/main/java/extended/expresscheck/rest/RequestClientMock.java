/*
 * Supplies canned responses for login tokens, the patron list, venue settings, open tickets and
 * patron details, built in memory instead of fetched. Every method except getPatronDetails builds
 * its result on a new thread, waits about one second with Util.sleep, and then calls
 * callback.onSuccess on that same thread, so callers receive results away from the thread that
 * asked. getPatronDetails calls back at once on the caller's thread. Patron names come from the
 * firstName and lastName arrays, picked by position.
 */
package extended.expresscheck.rest;

import extended.expresscheck.data.PatronDetails;
import extended.expresscheck.data.PatronDto;
import extended.expresscheck.data.PatronsResponse;
import extended.expresscheck.data.QuickpayStatus;
import extended.expresscheck.data.TicketDto;
import extended.expresscheck.data.TicketsResponse;
import extended.expresscheck.data.TokenResponse;
import extended.expresscheck.data.VenueDto;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import sqwat.Util;

public class RequestClientMock {
	/**
	 * The access token is the user name and the refresh token is the password, so whatever is
	 * typed is accepted and echoed back.
	 */
	public static void createToken(String userName, String password, Callback<TokenResponse> callback) {
		new Thread(() -> {
			TokenResponse resp = new TokenResponse();
			resp.setAccessToken(userName);
			resp.setRefreshToken(password);
			Util.sleep(1000);
			callback.onSuccess(resp);
		}).start();
	}

	public static void getPatrons(Callback<PatronsResponse> callback) {
		new Thread(() -> {
			List<PatronDto> patrons = new ArrayList<>();
			// Builds exactly eight patrons, indices 0 to 7, so only the first eight of the nine
			// names are used; the quickpay id is i * 20, so patron 3 gets "60".
			for (int i = 0; i < 8; i++) {
				PatronDto.Quickpay q = new PatronDto.Quickpay();
				q.setStatus(QuickpayStatus.ACTIVE);
				q.setId(String.valueOf(i * 20));
				// A fresh random UUID is made on each call, so order ids differ between calls for
				// the same patron.
				q.setOrderId(UUID.randomUUID().toString());

				PatronDto patron = new PatronDto();
				patron.setFirstName(firstName[i]);
				patron.setLastName(lastName[i]);
				patron.setId(String.valueOf(i));
				patron.setQuickpay(q);
				patron.setPhotoUrl("C:\\Projects\\ExpressCheck\\bin\\x86\\photos\\Profile_08de768a_11283_5.jpg");
				patrons.add(patron);
			}

			PatronsResponse resp = new PatronsResponse();
			resp.setPatrons(patrons);
			Util.sleep(1000);
			callback.onSuccess(resp);
		}).start();
	}

	public static void getVenueSettings(Callback<VenueDto> callback) {
		new Thread(() -> {
			VenueDto resp = new VenueDto();
			resp.setName("Harbor Tavern");
			Util.sleep(1000);
			callback.onSuccess(resp);
		}).start();
	}

	public static void getTickets(Callback<TicketsResponse> callback) {
		new Thread(() -> {
			TicketsResponse resp = new TicketsResponse();
			List<TicketDto> tickets = new ArrayList<>();
			
			TicketDto ticket = new TicketDto();
			ticket.setTicketId("16691");
			ticket.setTableName("113");
			// Both tickets carry the time of the call, not a fixed time.
			ticket.setCreateTime(System.currentTimeMillis());
			ticket.setPosEmployeeName("KEY");
			tickets.add(ticket);
			
			ticket = new TicketDto();
			ticket.setTicketId("16691-l");
			ticket.setTableName("113-L");
			ticket.setCreateTime(System.currentTimeMillis());
			ticket.setPosEmployeeName("Kay");
			tickets.add(ticket);
			resp.setOpenTickets(tickets);
			Util.sleep(1000);
			callback.onSuccess(resp);
		}).start();
	}
	
	/**
	 * patronId is ignored: the result is always patron 0 with id "0", and onSuccess runs before
	 * this method returns, with no delay.
	 */
	public static void getPatronDetails(long patronId, Callback<PatronDetails> callback) {
		PatronDto.Quickpay q = new PatronDto.Quickpay();
		q.setId("20");
		q.setOrderId(UUID.randomUUID().toString());
		q.setStatus(QuickpayStatus.ACTIVE);

		PatronDetails patron = new PatronDetails();
		patron.setFirstName(firstName[0]);
		patron.setLastName(lastName[0]);
		patron.setId("0");
		patron.setQuickpay(q);
		patron.setPhotoUrl("C:\\Projects\\ExpressCheck\\bin\\x86\\photos\\Profile_08de768a_11283_5.jpg");
		patron.setBirthday("1969-11-01");
		patron.setEmail("patron@mail.example");
		patron.setScore(11);
		patron.setZip("123456");

		callback.onSuccess(patron);
	}

	/**
	 * Indexed by patron position in getPatrons and getPatronDetails; both arrays hold nine
	 * entries, so any index from 0 to 8 is valid.
	 */
	private static String[] firstName = { "Burns", "Winnie", "Mr. Monopoly", "Mr. Clean", "Richie", "Scrooge",
			"Peanut", "Elsa", "Pocahontas" };
	private static String[] lastName = { "Smith", "Johnson", "Williams", "Brown", "Jones", "Miller", "Davis", "Taylor",
			"Jackson" };
}
