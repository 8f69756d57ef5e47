/*
 * A pager at (270, 470) for a list split into pages of pageSize items. It draws a back arrow, a
 * label "(start - end)/size" and a next arrow. It only tracks the page index: the owner sets size,
 * listens through onPageChangedListener and shows the matching items. An arrow click changes the
 * page, rebuilds the controls and then notifies the listener. Nothing is drawn when every item
 * fits on one page.
 */
package extended.expresscheck.ui;

import extended.expresscheck.dialog.BaseDialog;
import extended.expresscheck.util.Central;

import java.awt.Point;
import java.util.function.Consumer;

public class PageView extends ViewGroup {
	private static final String TAG_NAVIGATION = "extended.expresscheck.ui.NAVIGATION";

	private int page;
	/**
	 * Must not be zero; setSize divides by it.
	 */
	private int pageSize = 5;
	private int size = 0;
	private Consumer<Integer> onPageChangedListener = null;

	public PageView(BaseDialog context) {
		super(context);
		setPos(new Point(270, 470));
	}

	public Consumer<Integer> getOnPageChangedListener() {
		return onPageChangedListener;
	}

	public void setOnPageChangedListener(Consumer<Integer> onPageChangedListener) {
		this.onPageChangedListener = onPageChangedListener;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getSize() {
		return size;
	}

	/**
	 * A page past the end of the new size moves back to the last page that holds items.
	 */
	public void setSize(int size) {
		this.size = size;
		// For example, with pageSize 5, page 3 and a new size of 12, page becomes min(3, 11 / 5) =
		// 2; a size of 0 gives page 0.
		page = Math.min(page, Math.max(size - 1, 0) / pageSize);
	}

	public int getPage() {
		return page;
	}

	@Override
	public void create() {
		updateView();
	}

	@Override
	public void updateView() {		
		// Removes the views tagged with this group's own tag, which addView gives every child view.
		removeViewsByTag(getTag());
		
		// The old controls are already removed, so a short list leaves the pager empty.
		if (size <= pageSize) {
			return;
		}

		// start is the zero-based index of the first item. With page 1, pageSize 5 and size 12 the
		// label reads "(5 - 10)/12"; on page 2 it reads "(10 - 12)/12".
		int start = pageSize * page;
		int end = start + pageSize;

		ImageView backIcon = new ImageView();
		backIcon.setPos(new Point(getPos().x, getPos().y + 5));
		backIcon.setW(15);
		backIcon.setH(15);
		// On the first page the back arrow shows as disabled and gets no listener.
		if (page == 0) {
			backIcon.setImage(Central.IMAGE_BACK_DISABLED);
		} else {
			backIcon.setImage(Central.IMAGE_BACK);
			backIcon.setListener((btn, context) -> {
				page--;
				updateView();
				// onPageChangedListener must be set whenever an arrow is enabled, which only
				// happens when size > pageSize. It is called after the controls are rebuilt.
				onPageChangedListener.accept(page);
			});
		}
		addView(backIcon);
		
		StringBuilder sb = new StringBuilder();
		sb.append("(").append(start).append(" - ").append(Math.min(end, size)).append(")").append("/").append(size);
		TextView pageLabel = new TextView();
		pageLabel.setPos(new Point(getPos().x + 30, getPos().y));
		pageLabel.setW(80);
		pageLabel.setH(25);
		pageLabel.setText(sb.toString());
		addView(pageLabel);
		
		ImageView nextIcon = new ImageView();
		nextIcon.setPos(new Point(getPos().x + 140, getPos().y + 5));
		nextIcon.setW(15);
		nextIcon.setH(15);
		// The next arrow is disabled once the page reaches the last item.
		if (end >= size) {
			nextIcon.setImage(Central.IMAGE_NEXT_DISABLED);
		} else {
			nextIcon.setImage(Central.IMAGE_NEXT);
			nextIcon.setListener((btn, context) -> {
				page++;
				updateView();
				onPageChangedListener.accept(page);
			});
		}
		addView(nextIcon);
		
		repaint();
	}
}
