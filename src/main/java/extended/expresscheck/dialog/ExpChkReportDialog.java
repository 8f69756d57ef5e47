/*
 * Shows a two-level ExpressCheck report: first a list of servers fetched through
 * RequestApiService, then, once a server row is clicked and a date range is picked with calendar
 * dialogs, that server's transactions with date, time, patron, total and tip, plus summed totals.
 * Which level is shown depends only on whether userName is null. GenDialog drives the dialog
 * through numbered button IDs: getBtnRec gives each ID's rectangle, getButton hit-tests clicks,
 * outLook and paintBtn draw, and xqt sends clicks to handlers. Those handlers change userName, the
 * dates, listStart and the lists, then repaint. Both network calls are asynchronous and update the
 * lists, the button count and the progress bar from their callbacks.
 */
package extended.expresscheck.dialog;

import extended.expresscheck.data.Employee;
import extended.expresscheck.data.ExpChkTransactionData;
import extended.expresscheck.data.TransactionRequest;
import extended.expresscheck.rest.Callback;
import extended.expresscheck.rest.ErrorBody;
import extended.expresscheck.rest.RequestApiService;
import extended.expresscheck.rest.Response;
import extended.expresscheck.ui.ButtonView;
import extended.expresscheck.ui.ImageView;
import extended.expresscheck.ui.ProgressBar;
import extended.expresscheck.ui.View;
import extended.expresscheck.util.Central;
import extended.expresscheck.util.SettingsUtil;
import extended.expresscheck.util.Ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;

import pos.GenDialog;
import pos.PromptArea;
import pos.Vendor;

import sqwat.PosFont;

public class ExpChkReportDialog extends GenDialog implements Vendor{
    private static final Logger log = Central.getLogger(ExpChkReportDialog.class);
    private static final int buttonWidth = 75;
    private static final int buttonHeight = 30;
    /**
     * Extra views painted last in wapaintBkg, offset by the dialog area: the logo, the close
     * square, its image and the progress bar, added in that order by init.
     */
    private final List<View> views = new ArrayList<>();
    /**
     * Indexed directly by button ID in paintBtn, so Back must stay ID 0 and Submit ID 1.
     */
    private final String[] btnText = { "Back", "Submit" };
    private static PosFont disabledButtonFont = new PosFont("Helvetica", Font.BOLD, 12, Color.GRAY);
    private static final Color dialogBodyColor = Color.WHITE;
    private final String col1Header = "Date";
    private final String col2Header = "Time";
    private final String col3Header = "Patron Name";
    private final String col4Header = "Total";
    private final String col5Header = "Tip";
    private final String serverHeader = "Server Name:";
    private final String title = "ExpressCheck transaction for ";
    private final String rangeLabel = "Date Range:";
    private final String totalLabel = "Totals";
    private final String rangeError = "Define a date range";
    private final String startInstruction = "Select a start date";
    private final String endInstruction = "Select an end date";
    private final Color lightBkg = Color.white;
    private final Color shadeBkg = Central.COLOR_GALLERY;
    private final PosFont monoFont = new PosFont("Monospaced", Font.PLAIN, 14, Color.BLACK);
    /**
     * Button IDs; getButton tests IDs from 0 up to buttonCount - 1, so the fixed controls take the
     * low IDs and the name rows follow them.
     */
    private final int btnBack = 0;
    private final int btnSubmit = 1;
    private final int btnStartText = 2;
    private final int btnStartCal = 3;
    private final int btnEndText = 4;
    private final int btnEndCal = 5;
    private final int btnUp = 6;
    private final int btnDown = 7;
    /**
     * Number of fixed buttons and also the ID of the first name row. A row index is the button ID
     * minus this value, so btnName1 is row 0 and btnName9 is row 8.
     */
    private final int btnCnt = 8;
    private final int btnName1 = 8;
    private final int btnName2 = 9;
    private final int btnName3 = 10;
    private final int btnName4 = 11;
    private final int btnName5 = 12;
    private final int btnName6 = 13;
    private final int btnName7 = 14;
    private final int btnName8 = 15;
    private final int btnName9 = 16;
	/**
	 * The close button drawn over the image in the top right corner.
	 */
	private final int btnClose = 17;
	/**
	 * Upper bound for buttonCount; with ten or more list entries the count reaches 18, so the loop
	 * in getButton also covers btnClose.
	 */
	private final int btnMax = 18;
	private final int topMargin = 30;
	
	//  Frame rectangle
	private static final int frameX = 30;
	private static final int frameY = 40;
	private static final int frameW = 700;
	private static final int frameH = 550;
	
	//  back button
	private final int btnBackX = 60;
	private final int btnBackY = 90;

	//  venue label
	private final int venueX = 670;
	private final int venueY = 110;
	
	//  dialog title
	private final int titleX = 60;
	private final int titleY = 150;
	
	//  date range label
	private final int rangeX = 90;
	private final int rangeY = 180;
	private final int rangeW = 120;
	private final int rangeH = 30;
	
	//  start text value button
	private final int btnStartX =  210;

	//  end text value button
	private final int btnEndX = 400;

	//  submit button
	private final int btnSubmitX = 585;
	
	//  text adjustment for start and end dates
	private final int textAdj = 22; 
	
	private final int scrollW = 30;
	private final int scrollH = 30;
	
	/**
	 * Visible rows per page and also the scroll step, so listStart only moves in multiples of
	 * nine.
	 */
	private final int rowCnt = 9;
	
	//	Row height and width
	private final int rowH = 35;
	private final int rowW = 630;
	private final int rowX = 50;
	
	/**
	 * Top of the first row; row r spans from y = 260 + 35 * r, so the ninth row ends at 575.
	 */
	private final int row1Y = 260;
	private final int btnUpX = 690;
	private final int btnUpY = 260;
	private final int btnDownX = 690;
	private final int btnDownY = 545;
	private final int headerY = 250;
	
	//  column header x positions
	private final int column1X = 60;
	private final int column2X = 160;
	private final int column3X = 240;
	private final int column4X = 495;
	private final int column5X = 595;
	
	//  Totals
	private final int totalX = 365;
	private final int totalY = 600;
	
	//  Loader progress bar
	private final ProgressBar pb = new ProgressBar(this);
		
	private boolean initialized = false;
	
	/**
	 * Index into the current list of the item drawn in the top row.
	 */
	private int listStart = 0;
	/**
	 * Sums of the loaded transactions' totals and tips in cents, shown through formatAmount.
	 */
	private int total = 0;
	private int tips = 0;
	
	/**
	 * Index 0 is the normal button font and index 1 the gray one, picked in paintBtn when outLook
	 * returns 2.
	 */
	private PosFont[] btnFont = {Central.FONT_DODGER_BLUE_MEDIUM, disabledButtonFont};
	private List<ExpChkTransactionData> xactList;
	private List<Employee> serverList;
	
	/**
	 * Number of button IDs tested by getButton: the fixed buttons plus one per entry in the
	 * current list, capped at btnMax.
	 */
	private int buttonCount;
	/**
	 * Null while the server list is shown; holds the picked server's user name once a row is
	 * clicked, which switches drawing, scrolling and row labels to the transaction list.
	 */
	private String userName = null;
	/**
	 * Strings in yyyy-MM-dd form set by calendarClicked; both must be set before a transaction
	 * request is sent.
	 */
	private String startDate = null;
	private String endDate = null;
		
	public ExpChkReportDialog() {
		super(new Rectangle(frameX, frameY, frameW, frameH));
		
		serverList = new ArrayList<Employee>();

		xactList = new ArrayList<ExpChkTransactionData>();
		
		// The flag is set last because getBtnRec, getButton, outLook, paintBtn and wapaintBkg all
		// return early while it is false.
		init();
		setBtnTotal();
		initialized = true;
	}

	private void init() {
		views.add(Ui.getExpressCheckLogo());

		ButtonView btn1 = new ButtonView();
		// This white square and the close image sit over the top right corner; the click itself is
		// resolved by getBtnRec(btnClose), not by these views.
		btn1.setPos(new Point(650, 0));
		btn1.setW(50);
		btn1.setH(50);
		btn1.setColor(Color.WHITE);
		views.add(btn1);

		ImageView i1 = new ImageView();
		i1.setPos(new Point(675, 15));
		i1.setW(10);
		i1.setH(10);
		i1.setImage(Central.IMAGE_CLOSE);
		views.add(i1);

		pb.setPos(new Point(430, 40));
		pb.setW(50);
		pb.setH(50);
		views.add(pb);

		// Sized from the still empty server list; the callback recomputes it once employees
		// arrive.
		setBtnTotal();
		pb.start();

		RequestApiService.getEmployees(new Callback<List<Employee>>() {
			@Override
			public void onSuccess(List<Employee> body) {
				// Replacing the list and recomputing buttonCount makes the new rows clickable, and
				// the repaint then shows them.
				serverList = body;

				setBtnTotal();
				waRepaint();
				pb.stop();
			}

			@Override
			public void onFail(ErrorBody body, Response resp) {
				// On failure the server list stays empty, so no name rows are hit-tested.
				Ui.processError(resp, body);
				pb.stop();
			}
		});
	}


	public String versionInfo(){
		return "Express Check 1.6";
	}

	/*** 
	 * 	Determine the total number of buttons
	 * 
	 */
	private void setBtnTotal() {
		// Example: 12 servers give 8 + 12 = 20, capped to 18, so IDs 0 to 17 are tested; 3
		// transactions give 11.
		if (userName == null)
			buttonCount = btnCnt + serverList.size();
		else
			buttonCount = btnCnt + xactList.size();
		if (buttonCount > btnMax)
			buttonCount = btnMax;
		setBtntot(buttonCount);
	}

	@Override
	protected Rectangle getBtnRec(int buttonID) {
		if (!initialized)
			return null;
		switch (buttonID) {
		case btnBack:
			return new Rectangle(btnBackX, btnBackY, buttonWidth, buttonHeight);
		case btnSubmit:
			return new Rectangle(btnSubmitX, rangeY, buttonWidth, buttonHeight);
		case btnStartText:
			return new Rectangle(btnStartX, rangeY, rangeW, buttonHeight);
		case btnStartCal:
			// The calendar icon sits 125 px right of its text field and 5 px lower, inside the 152
			// px wide box drawn in wapaintBkg.
			return new Rectangle(btnStartX + 125, rangeY + 5, 20, 20);
		case btnEndText:
			return new Rectangle(btnEndX, rangeY, rangeW, buttonHeight);
		case btnEndCal:
			return new Rectangle(btnEndX + 125, rangeY + 5, 20, 20);
		case btnUp:
			return new Rectangle(btnUpX, btnUpY, scrollW, scrollH);
		case btnDown:
			return new Rectangle(btnDownX, btnDownY, scrollW, scrollH);
		case btnName1: case btnName2: case btnName3: case btnName4: case btnName5:
		case btnName6: case btnName7: case btnName8: case btnName9:
			// Example: btnName3 (ID 10) is row 2, placed at y = 260 + 2 * 35 = 330 in the name
			// column.
			int row = buttonID - btnCnt;
			return new Rectangle(column3X, row1Y + row * rowH, 200, rowH);
		case btnClose:
			// Fixed rectangle, independent of listStart and buttonCount.
			return new Rectangle(680, 40, 50, 50);
		}

		return null;
	}

	private Point getAbsolutePos(View btn) {
		return new Point(btn.getPos().x + getArea().x, btn.getPos().y + getArea().y);
	}

	private Rectangle getAbsoluteRect(View btn) {
		Point pos = getAbsolutePos(btn);
		return new Rectangle(pos.x, pos.y, btn.getW(), btn.getH());
	}

	protected int getButton(int x, int y) {
		if (!initialized)
			return -1;
		// The close X is hit-tested whatever the number of rows.
		if (getBtnRec(btnClose).contains(x, y))
			return btnClose;
		// IDs are tested in order and the first containing rectangle wins; on a last page, rows
		// past the list end still get rectangles, but nameClick ignores them.
		for (int bb = 0; bb < buttonCount; bb++) {
			Rectangle btnRec = getBtnRec(bb);
			if ((btnRec != null) && btnRec.contains(x, y))
				return bb;
		}
		return -1;
	}

	@Override
	protected int outLook(int btnID, int btnArg) {
		if (initialized)
			switch(btnID) {
			// Submit gets the disabled look (2) until a server is picked and both dates are set;
			// every other button and state gets 0.
			case btnSubmit:
				if (	(userName != null) &&
						(startDate != null) &&
						(endDate != null))
							break;
				return 2;
			} 
		return 0;
	}
	
	@Override
	protected void paintBtn(Graphics g, int buttonID, int look) {
		if (!initialized)
			return;
		
		Rectangle btnRec = getBtnRec(buttonID);
		if (btnRec == null)
			return;
		
		switch (buttonID) {
		case btnBack: case btnSubmit:
			g.setColor(Central.COLOR_ALABASTER);
			g.fillRoundRect(	btnRec.x, btnRec.y, 
								btnRec.width, btnRec.height, 
								10, 10);
			btnFont[(look == 2) ? 1 : 0].showCtrString(g, btnText[buttonID], btnRec.x, btnRec.y, btnRec.width, btnRec.height);
			break;
			
		case btnStartText:		
				Central.FONT_BLACK_REGULAR_MEDIUM.showString(g, startDate, btnStartX + 5, rangeY + textAdj);
				break;
				
		case btnStartCal: case btnEndCal:
				Central.IMAGE_CALENDAR.showImage(g, btnRec.x, btnRec.y, btnRec.width, btnRec.height);
				break;
				
		case btnEndText:
				Central.FONT_BLACK_REGULAR_MEDIUM.showString(g, endDate, btnEndX + 5, rangeY + textAdj);
				break;
				
		case btnUp:
				// The arrows change image only at the list bounds; scrollUp and scrollDown repeat
				// the same bound checks before moving.
				if (listStart == 0)
					Central.IMAGE_SCROLL_UP_DISABLED.showImage(g, btnRec.x, btnRec.y, btnRec.width, btnRec.height);
				else Central.IMAGE_SCROLL_UP.showImage(g, btnRec.x, btnRec.y, btnRec.width, btnRec.height);
				break;
				
		case btnDown:
				int max = (userName == null) ? serverList.size() : xactList.size();
				// Example: 20 entries with listStart 18 give 27 >= 20, so the down arrow is
				// grayed.
				if ((listStart + rowCnt) >= max)
					Central.IMAGE_SCROLL_DOWN_DISABLED.showImage(g, btnRec.x, btnRec.y, btnRec.width, btnRec.height);
				else Central.IMAGE_SCROLL_DOWN.showImage(g, btnRec.x, btnRec.y, btnRec.width, btnRec.height);	
				break;
				
		case btnName1: case btnName2: case btnName3: case btnName4: case btnName5: 
		case btnName6: case btnName7: case btnName8: case btnName9:
			// In server mode the row label is a server user name, in transaction mode the patron
			// name; rows past the list end stay blank.
			int row = buttonID - btnCnt;
			String name = null;
			if (userName == null) {
				if ((listStart + row) < serverList.size())
					name = serverList.get(listStart + row).getUserName(); 
			} else {
				if ((listStart + row) < xactList.size())
					name = xactList.get(listStart + row).getPatronName();
			}
			if (name != null)
				Central.FONT_DODGER_BLUE_MEDIUM.showString(g, name, btnRec.x, btnRec.y + textAdj);
	
			break;
		default:
			break;
		}
	}

	@Override
	protected void wapaintBkg(Graphics g) {
		if (!initialized)
			return;
		//  Create the dialog rectangle
		g.setColor(dialogBodyColor);
		g.fillRect(frameX, frameY, frameW, frameH);
		g.setColor(Color.BLACK);
		g.draw3DRect(frameX, frameY, frameW, frameH, false);
		
		//  Get the venue name
	
		FontMetrics fm = Central.FONT_BLACK_REGULAR_MEDIUM.getFM(g);
		// Right-aligned so that the venue name ends at venueX.
		String name = SettingsUtil.getVenueSettings().getName();
		Central.FONT_BLACK_REGULAR_MEDIUM.showString(g, name, venueX - fm.stringWidth(name), venueY);	
		
		Central.FONT_BLACK_REGULAR_MEDIUM.showString(g, rangeLabel, btnBackX + 30, rangeY + textAdj);
		
		g.setColor(Color.BLACK);
		//  input boxes for start and end dates 
		g.drawRect((btnStartX - 1), (rangeY -1), (rangeW + 32), rangeH + 2);
		g.drawRect((btnEndX - 1), (rangeY -1), (rangeW + 32), rangeH + 2); 
				
		// Server mode shows a single header; transaction mode shows the title with the server
		// name, the column headers and the totals line.
		if (userName == null) {
			Central.FONT_BLACK_REGULAR_MEDIUM.showString(g, serverHeader, column3X, headerY);
		} else {
			fm = Central.FONT_BLACK_REGULAR_MEDIUM.getFM(g);
			Central.FONT_BLACK_REGULAR_MEDIUM.showString(g, title, column1X, titleY);
			Central.FONT_DODGER_BLUE_MEDIUM.showString(g, userName, column1X + fm.stringWidth(title) + 15, titleY);
			
			Central.FONT_BLACK_REGULAR_SMALL.showString(g, col1Header, column1X, headerY);
			Central.FONT_BLACK_REGULAR_SMALL.showString(g, col2Header, column2X, headerY);
			Central.FONT_BLACK_REGULAR_SMALL.showString(g, col3Header, column3X, headerY);
			Central.FONT_BLACK_REGULAR_SMALL.showString(g, col4Header, 538 - 5, headerY);
			Central.FONT_BLACK_REGULAR_SMALL.showString(g, col5Header, column5X + 54, headerY);
	
			Central.FONT_BLACK_REGULAR_MEDIUM.showString(g, totalLabel, totalX, totalY);
			Central.FONT_BLACK_REGULAR_MEDIUM.showString(g, formatAmount(total), column4X + 5, totalY);
			Central.FONT_BLACK_REGULAR_MEDIUM.showString(g, formatAmount(this.tips), column5X + 5, totalY);
		}

		//  Create the name rows with alternate shading
		for (int r = 0; r < rowCnt; r++) {
			// Even rows get the shaded color, so the top row is shaded.
			Color rowColor = (r % 2 == 0) ? shadeBkg : lightBkg;
			g.setColor(rowColor);
			g.fillRect(rowX, row1Y + (r * rowH), rowW, rowH);
		}

		// Only date, time and amounts are drawn here; the patron name is drawn by paintBtn as the
		// row's button label. In server mode xactList is empty, so this loop draws nothing.
		int i = listStart, r = 0;
		while ((i < xactList.size()) && (r < rowCnt)) {
			ExpChkTransactionData data = xactList.get(i);
			this.monoFont.showString(g, data.getDate(), column1X, row1Y + (rowH * r) + textAdj);
			this.monoFont.showString(g, data.getTime(), column2X, row1Y + (rowH * r) + textAdj);
			this.monoFont.showString(g, formatAmount(data.getTotal()), column4X, row1Y + (rowH * r) + textAdj);
			this.monoFont.showString(g, formatAmount(data.getTip()), column5X, row1Y + (rowH * r) + textAdj);
			i++;
			r++;
		}

		// Views are painted after the frame and rows so that the logo, close icon and progress bar
		// sit on top.
		for (View v : views) {
			Rectangle rec = getAbsoluteRect(v);
			g.setColor(v.getColor());
			v.paint(g, new Point(rec.x, rec.y));
		}
	}

	@Override
	protected void xqt(int btnID, int btnArg) {
		switch (btnID) {
		case btnBack: 
			backClicked();
			break;
		case btnStartCal: 
			calendarClicked(true);
			break;
		case btnSubmit:
			submitClicked();
			break;
		case btnEndCal: 
			calendarClicked(false);
			break;
		case btnUp: 
			scrollUp();
			break;
		case btnDown: 
			scrollDown();
			break;
		case btnName1: case btnName2: case btnName3: case btnName4: case btnName5:
		case btnName6: case btnName7: case btnName8: case btnName9:
				int row = btnID - btnCnt;
				nameClick(row);
				break;
		case btnClose:
			finish(true);
			Ui.close();
			break;
		}
	}

	/**
	 * In server mode Back just finishes the dialog.
	 */
	private void backClicked() {
		if (userName == null)
			finish(true);
		else {
			// Leaving transaction mode clears the list and totals and resets scrolling so the server
			// list starts on its first page. Dates are kept for the next server.
			userName = null;
			xactList = new ArrayList<ExpChkTransactionData>();
			total = 0;
			tips = 0;
			listStart = 0;
			setBtnTotal();
			waRepaint();
		}
	}

	private void calendarClicked(boolean start) {
		String title = start ? startInstruction : endInstruction; 
		// Example: the start calendar opens at (210, 230), just under the start field.
		ExpChkCalendarDialog calendar = new ExpChkCalendarDialog(title);
		
		int x = start ? btnStartX : btnEndX;
		calendar.setLocation(x, 230);
		Calendar response = calendar.showDialog();
		// A null result leaves the current date unchanged.
		if (response == null)
			return;
		
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = dateFormatter.format(response.getTime());
		if (start)
			startDate = dateString; 
		else
			endDate = dateString;
		waRepaint();
	}

	private void submitClicked() {
		// Reached even when Submit looks disabled, so the guards here repeat the outLook
		// conditions; with a date missing it only shows an error prompt.
		if (userName == null)
			return;
		if ((startDate != null) && (endDate != null)) {
			TransactionRequest req = new TransactionRequest();
			req.setFromDate(startDate);
			req.setToDate(endDate);
			req.setEmployeeName(userName);

			pb.start();

			RequestApiService.getTransactions(req, new Callback<List<ExpChkTransactionData>>() {
				@Override
				public void onSuccess(List<ExpChkTransactionData> body) {
					// The response replaces the list, the totals are recomputed from scratch in
					// cents, and scrolling returns to the first page.
					xactList = body;
					total = 0;
					tips = 0;
					for (ExpChkTransactionData xact : xactList) {
						total += xact.getTotal();
						tips += xact.getTip();
					}
					setBtnTotal();
					listStart = 0;
					waRepaint();
					pb.stop();
				}

				@Override
				public void onFail(ErrorBody body, Response resp) {
					Ui.processError(resp, body);
					pb.stop();
				}
			});
		} else 	PromptArea.setError(rangeError);
	}

	private void nameClick(int row) {
		// Acts only in server mode and only on a row that holds an entry; listStart + row maps the
		// visible row to the list index.
		if ((userName == null) && ((listStart + row) < serverList.size())) {
			userName = serverList.get(listStart + row).getUserName();  
			waRepaint();
		}
	}

	private void scrollUp() {
		// listStart is 0 or a multiple of nine, so the test against btnCnt (8) allows a step back
		// only from 9 or more and never goes below zero. Example: 18 becomes 9.
		if (listStart > btnCnt) {
			listStart = listStart - rowCnt;
			waRepaint();
		}
	}

	private void scrollDown() {
		int max = (userName == null) ? serverList.size() : xactList.size();
		// Example: 20 entries step from 0 to 9 to 18 and stop there, since 27 is not below 20.
		if ((listStart + rowCnt) < max) {
			listStart = listStart + rowCnt;
			waRepaint();
		}
	}

	//  Formats cents as dollars, left-padded to 10 characters
	public static String formatAmount(int amt) {
		// Example: 1205 cents splits into 12 and 5, becomes "12.05", then is left-padded with five
		// spaces to ten characters so amounts line up in the monospaced columns.
		int dollars = amt/100;
		int cents = amt%100;
		String dollarString = String.valueOf(dollars);
		String centString = String.valueOf(cents);
		if (centString.length() == 1)
			centString = "0" + centString;
		String value = dollarString + "." + centString;
		while (value.length() < 10)
			value = " " + value;
		return value;	
	}

}
