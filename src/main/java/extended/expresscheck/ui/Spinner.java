/*
 * A drop-down picker. A 280x35 button shows the selected value and an arrow, and clicking it
 * toggles expanded. While expanded, updateView lays out up to PAGE_SIZE rows of list below the
 * button, adding a "..." row above to go back a page and one below to go forward. Picking a row
 * stores it, notifies onSelectionChangedListener and collapses the picker. Each updateView removes
 * the tagged rows and rebuilds them from expanded, page and selected. list must be set before the
 * picker is expanded.
 */
package extended.expresscheck.ui;

import extended.expresscheck.dialog.BaseDialog;
import extended.expresscheck.util.Central;
import extended.expresscheck.util.Ui;

import java.awt.Color;
import java.awt.Point;
import java.util.List;
import java.util.function.Consumer;

public class Spinner extends ViewGroup {
	private static final String TAG_LIST = "extended.expresscheck.ui.LIST";
	private static final String TAG_NAVIGATION_BUTTONS = "extended.expresscheck.ui.NAVIGATION_BUTTONS";

	private static final int PAGE_SIZE = 10;

	private List<String> list;

	/**
	 * Starts as a no-op, so setting a listener is optional.
	 */
	private Consumer<String> onSelectionChangedListener = (s) -> {
	};

	private boolean expanded;
	/**
	 * Kept after a pick, so reopening the picker shows the same page.
	 */
	private int page = 0;
	/**
	 * Starts empty, so no row is highlighted until something is picked.
	 */
	private String selected = "";

	private ButtonView button;
	private ImageView arrow;

	public Spinner(BaseDialog context) {
		super(context);
	}

	public Consumer<String> getOnSelectionChangedListener() {
		return onSelectionChangedListener;
	}

	public void setOnSelectionChangedListener(Consumer<String> onSelectionChangedListener) {
		this.onSelectionChangedListener = onSelectionChangedListener;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public void create() {
		button = new ButtonView();
		button.setPos(getPos());
		button.setW(280);
		button.setH(35);
		button.setColor(Color.WHITE);
		button.setBorderColor(Color.BLACK);
		button.setMargin(15);
		button.setFontGravity(TextView.Gravity.START);
		button.setFont(Central.FONT_BLACK_REGULAR_SMALL);
		button.setListener((btn, context) -> {
			expanded = !expanded;
			updateView();
		});
		button.setStartBorderSize(1);
		button.setEndBorderSize(1);
		button.setVerticalBorderSize(1);
		addView(button);

		arrow = new ImageView();
		arrow.setPos(new Point(getPos().x + 250, getPos().y + 13));
		arrow.setW(10);
		arrow.setH(10);
		addView(arrow);

		updateView();
	}

	@Override
	public void updateView() {
		removeViewsByTag(TAG_NAVIGATION_BUTTONS);
		removeViewsByTag(TAG_LIST);

		button.setText(selected);
		if (expanded) {
			arrow.setImage(Central.IMAGE_SCROLL_UP);
		} else {
			arrow.setImage(Central.IMAGE_SCROLL_DOWN);
		}

		if (expanded) {
			// When the up row takes the first slot under the button, the offset of 35 moves the
			// items down one row.
			int offset = 0;
			if (page != 0) {
				offset += 35;
				createNavigateUp();
			}
			createListView(offset);

			// For example, with 25 items page 0 has 10 < 25 and shows a down row; page 2 has 30 <
			// 25 false and shows the last 5 items with no down row.
			boolean isNotLastPage = page * PAGE_SIZE + PAGE_SIZE < list.size();
			if (isNotLastPage) {
				createNavigateDown(offset);
			}
		}

		repaint();
	}

	private void createNavigateUp() {
		TextView v = new TextView();
		// Sits directly below the button, in the first row slot.
		v.setPos(new Point(getPos().x, getPos().y + 35));
		v.setW(280);
		v.setH(35);
		v.setText("...");
		v.setColor(Color.WHITE);
		v.setBorderColor(Color.BLACK);
		// Tagged as a list row so that removing TAG_LIST also clears it.
		v.addTag(TAG_LIST);
		v.setStartBorderSize(1);
		v.setEndBorderSize(1);
		v.setVerticalBorderSize(1);
		v.setListener((btn, context) -> {
			page--;
			updateView();
		});
		addView(v);
	}

	/**
	 * With the button at y, the items fill y + 35 to y + 350, and the down row sits at y + 385, or
	 * at y + 420 when the up row is shown.
	 */
	private void createNavigateDown(int offset) {
		// placed below the header row and a full page of items
		int y = getPos().y + 35 * 11 + offset;

		TextView v = new TextView();
		v.setPos(new Point(getPos().x, y));
		v.setW(280);
		v.setH(35);
		v.setColor(Color.WHITE);
		v.setBorderColor(Color.BLACK);
		// Tagged as a list row so that removing TAG_LIST also clears it.
		v.addTag(TAG_LIST);
		v.setText("...");
		v.setStartBorderSize(1);
		v.setEndBorderSize(1);
		v.setVerticalBorderSize(1);
		v.setListener((btn, context) -> {
			page++;
			updateView();
		});
		addView(v);
	}

	private void createListView(int offset) {
		// Ui.getPage supplies the items of the current page of list.
		List<String> filtered = Ui.getPage(list, PAGE_SIZE, page);
		for (int i = 0; i < filtered.size(); i++) {
			String text = filtered.get(i);

			// Row i sits at y + 35 * (i + 1) + offset; on page 0 the first row is at y + 35.
			int y = getPos().y + 35 * (i + 1) + offset;
			TextView tv = new TextView();
			tv.setPos(new Point(getPos().x, y));
			tv.setW(280);
			tv.setH(35);
			// The selected value's row is drawn with the COLOR_GALLERY background.
			if (selected.equals(text)) {
				tv.setColor(Central.COLOR_GALLERY);
			} else {
				tv.setColor(Color.WHITE);
			}
			tv.setText(text);
			tv.setBorderColor(Color.BLACK);
			tv.setMargin(15);
			tv.addTag(TAG_LIST);
			tv.setFontGravity(TextView.Gravity.START);
			tv.setFont(Central.FONT_BLACK_REGULAR_SMALL);
			// Each listener keeps its own row's text. Selecting stores the value, notifies the
			// listener, collapses the picker and rebuilds it, which removes the rows.
			tv.setListener((btn, context) -> {
				selected = text;
				button.setText(text);
				onSelectionChangedListener.accept(text);
				expanded = false;
				updateView();
			});
			tv.setStartBorderSize(1);
			tv.setEndBorderSize(1);
			tv.setVerticalBorderSize(1);
			addView(tv);
		}
	}
}
