/*
 * Draws an e-book reader's pages with OpenGL and turns them in response to drags, taps, long
 * presses, pinches and calls made without a gesture. Three page meshes (left, right and a moving
 * back sheet) are filled from a PageProvider and handed to a PageRenderer, and they swap roles
 * each time a turn is set up. Touches go to a PageGestureDetector built with this view; the
 * callbacks must arrive as onTouchDown, onDragStart, onDragMove, onTouchUp, because the first
 * stores page rects and the second resets the first-move flag that the later ones read. On release
 * the code sets dragStart, dragEnd and flipDirection and raises an animation flag; onFlipTick, the
 * PageRenderCallback hook, then moves the sheet along an eased path and, once the duration has
 * passed, fixes pageIndex and reports the change to the provider. Static pageMode and
 * useBitmapCache are shared by every instance and change which meshes are drawn.
 */
package com.weltetia.app.reader.localreading;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.bob.android.lib.slide.SlideTouchDelegate;
import com.elnonex.jebkit.NativeJeb;
import com.elnonex.jebkit.SelectRect;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.common.ui.ToastUtil;
import com.weltetia.app.reader.util.ReaderController;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class PageView extends GLSurfaceView implements SlideTouchDelegate, PageRenderCallback {
	/**
	 * Layout selector shared by all instances; code paths test for 2 to add a left-hand page, and
	 * onSizeChanged and releaseResources put it back to 1.
	 */
	public static int pageMode = 1;
	private PageSizeListener pageListener;
	private PageMesh leftPage;
	private PageMesh rightPage;
	/**
	 * The sheet that moves during a turn; turnPage and turnPageByAction swap this reference with
	 * rightPage or leftPage, so which PageMesh object plays which role changes after every turn
	 * that is set up.
	 */
	private PageMesh backPage;

	private MaskView maskView;

	private boolean canTurnPage = true;

	/**
	 * Flip codes used both for flipAction (the turn that was set up) and flipDirection (where its
	 * animation comes to rest). 1 and 2 form the pair for horizontal turns and 3 and 4 the pair
	 * for vertical ones; when an animation ends on the other member of the pair from flipAction,
	 * onFlipTick moves pageIndex.
	 */
	private final static int FLIP_UNKNOWN = 0;
	private final static int FLIP_SLIDEBACK_NEXT = 1;
	private final static int FLIP_NEXT = 2;
	private final static int FLIP_SLIDEBACK_PREV = 3;
	private final static int FLIP_PREV = 4;
	
	/**
	 * Turn prepared by turnPage or turnPageByAction; FLIP_UNKNOWN (0) means none, and onFlipTick
	 * puts it back to 0 when any flip or zoom animation ends.
	 */
	private int flipAction;
	private boolean suspended = false;

	/**
	 * When true, leftPage (and in pageMode 1 the back sheet in updatePages) is also handed to the
	 * renderer; onSizeChanged switches it off.
	 */
	public static boolean useBitmapCache = false;

	/**
	 * Index the provider uses for the right-hand page; starts at 1 and setPageProvider resets it
	 * to 1.
	 */
	protected int pageIndex = 1;
	/**
	 * Both stay -1 until setViewSize runs, and updatePages does nothing while either is not
	 * positive.
	 */
	private int viewWidth = -1, viewHeight = -1;

	private PageGestureDetector gestureHandler;

	private PageProvider pageProvider;

	private boolean destroyed;
	/**
	 * Milliseconds for every animation: 300, or -1 so that the first onFlipTick already finds the
	 * end time passed and finishes the animation at once.
	 */
	private long flipDuration = 300;
	/**
	 * Render-space point the turn is anchored to, clamped to page edges; drag offsets, commit
	 * distances and end points are all measured from it.
	 */
	private final PointF touchDownPoint = new PointF();
	/**
	 * Latest touch in render space plus its pressure; the animation branches of onFlipTick also
	 * write interpolated positions into it before redrawing.
	 */
	private final TouchState touchState = new TouchState(this, (byte) 0);
	/**
	 * Touch position after updateSlideFlip clamps it or updateCurlFlip shifts it; onTouchUp
	 * compares it with touchDownPoint to measure how far the sheet moved.
	 */
	private final PointF dragPoint = new PointF();
	/**
	 * Drag direction from touchDownPoint; moveCorner may rotate it and scales it to unit length
	 * for the curl.
	 */
	private final PointF dragVector = new PointF();
	private PageRenderer pageRenderer;
	/**
	 * Drives the curl branch of onFlipTick; started by onTouchUp in interaction mode 0 and by
	 * startSnapForward.
	 */
	private boolean slideAnimating;
	/**
	 * Start and end of the animated path; onFlipTick interpolates touchState.position between
	 * them.
	 */
	private final PointF dragStart = new PointF();
	private final PointF dragEnd = new PointF();
	private long flipStartTime;
	/**
	 * Flip code at which the animation comes to rest, chosen on release or by startSlideBack and
	 * startSnapForward; onFlipTick compares it with flipAction to decide whether pageIndex
	 * changes.
	 */
	private int flipDirection;
	private boolean pressureEnabled = false;
	/**
	 * Set in onSurfaceCreated; while null, onTouchEvent refuses every touch.
	 */
	private GL11 gl11 = null;
	/**
	 * Zoom-back animation state written by onZoomStart and read by onFlipTick: running flag, scale
	 * at the start and start time.
	 */
	private boolean zoomAnimating = false;
	private float zoomStartScale = 1;
	private long animStartTime;
	/**
	 * True once a drag move or tap has set up a flip; only then do later drag moves move the
	 * sheet.
	 */
	private boolean turning = false;
	/**
	 * True once this gesture has moved a sheet or started a turn animation; it stops a tap from
	 * starting selection, skips the long-press classification and is reported by isAnimating.
	 */
	private boolean flipPending = false;
	/**
	 * onDragStart and onTouchUp set it so that the next drag move decides which flip to set up.
	 */
	private boolean firstMove = true;
	/**
	 * Snapshots of renderer rects 2 and 1 taken by onTouchDown or onAutoFlip; the drag and release
	 * code reads them and needs them set first.
	 */
	private RectF pageRect;
	private RectF alternatePageRect;

	/**
	 * Text-selection state: selecting is set by a tap, selectPending keeps it alive through the
	 * release until a long press or auto flip drops it.
	 */
	private boolean selecting = false;

	private boolean selectPending = false;
	/**
	 * Makes isBusy true, so the touch callbacks ignore input while set.
	 */
	private boolean locked = false;
	/**
	 * Drives the slide branch of onFlipTick, started by onTouchUp in interaction mode 1 and by
	 * startSlideBack.
	 */
	private boolean flipAnimating = false;
	private PageClickListener clickListener;

	private PointF dragOrigin = new PointF();
	/**
	 * 1 slides the page, 0 curls it; setInteractionMode sets it.
	 */
	private int interactionMode = 1;

	/**
	 * 2 keeps only vertical movement and 3 only horizontal; 1 follows the axis of flipAction; the
	 * initial 0 restricts nothing and lets getTouchArea use the diagonals.
	 */
	private int dragDirection = 0;

	/**
	 * Bookmark animation running forward or back; exactly one is set by setPendingFlip, and both
	 * keep isBusy true until onFlipTick sees the animator finish.
	 */
	private boolean snapForward = false;

	private boolean snapBack = false;

	/**
	 * nextPageInfo holds the left mesh's page and currentPageInfo the right mesh's; both are
	 * refreshed by updatePages and at the end of each turn, and read by hasPrevPage, hasNextPage
	 * and setSelecting.
	 */
	private PageInfo nextPageInfo;

	private PageInfo currentPageInfo;

	Context context;

	public PageView(Context context) {
		super(context);
		initView(context);
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initView(context);
	}
	
	public final int getPageIndex() {
		return this.pageIndex;
	}

	/**
	 * Advances whichever animation is running by wall-clock time, checking zoom first, then slide
	 * turns, then curl turns, then the bookmark animation; each unfinished step calls
	 * requestRender, and each finished one clears its flag so isBusy can become false.
	 */
	@Override
	public final void onFlipTick() {
		boolean bookmarked;
		if (this.slideAnimating || this.zoomAnimating || this.flipAnimating
				|| this.snapForward || this.snapBack) {
			long now = System.currentTimeMillis();

			if (this.zoomAnimating) {
				if (now >= this.animStartTime + this.flipDuration) {
					this.flipAction = 0;
					this.zoomAnimating = false;
					this.pageRenderer.setScale(1.0f);
					requestRender();
				} else {
					// Square-root easing, ratio = sqrt(elapsed / duration). With start scale 2.0,
					// duration 300 and 75 ms elapsed, ratio = 0.5 and scale = 2.0 + (1 - 2.0) *
					// 0.5 = 1.5, so the change is fast at first and slows near 1.
					float ratio = (float) Math.sqrt((double) (now - this.animStartTime)
							/ this.flipDuration);
					this.pageRenderer.setScale(this.zoomStartScale + (1 - this.zoomStartScale)
							* ratio);
					requestRender();
				}
			} else if (this.flipAnimating) {

				// Finishing a slide turn: each branch returns the meshes to their resting rects
				// and textures, removing the back sheet from the renderer in three of the four
				// cases; pageIndex moves only when flipDirection is the other member of
				// flipAction's pair, i.e. when the release committed the turn.
				if (now >= this.flipStartTime + this.flipDuration) {

					int oldPageIndex = this.pageIndex;
					// Ending on FLIP_NEXT: a committed backward turn (flipAction
					// FLIP_SLIDEBACK_NEXT) lowers pageIndex, by 1 in pageMode 1, while a cancelled
					// forward turn (flipAction FLIP_NEXT) leaves it unchanged.
					if (this.flipDirection == FLIP_NEXT) {
						this.rightPage.setRect(this.pageRenderer.getPageRect(2));
						this.rightPage.setFlipTexture(false);
						this.rightPage.reset();
						if (PageView.pageMode == 2 && this.flipAction == FLIP_SLIDEBACK_NEXT) {
							this.rightPage.setFrontPage(this.backPage.getBackPage());
						} else {
							this.rightPage.setFrontPage(this.backPage.getFrontPage());
						}
						if (this.flipAction == FLIP_SLIDEBACK_NEXT) {
							if (PageView.pageMode == 2)
								this.pageIndex -= 3;
							else
								this.pageIndex--;
						}

					} else if (this.flipDirection == FLIP_SLIDEBACK_NEXT) {
						this.rightPage.setRect(this.pageRenderer.getPageRect(2));
						this.rightPage.setFlipTexture(false);
						this.rightPage.reset();
						this.pageRenderer.addPage(this.rightPage);
						this.backPage.setRect(this.pageRenderer.getPageRect(1));
						this.backPage.setFlipTexture(true);
						this.backPage.reset();
						this.pageRenderer.removePage(this.backPage);
						if (this.flipAction == FLIP_NEXT) {
							if (PageView.pageMode == 2)
								this.pageIndex += 2;
							else
								this.pageIndex++;
						}
					} else if (this.flipDirection == FLIP_SLIDEBACK_PREV) {

						this.backPage.setRect(this.pageRenderer.getPageRect(1));
						this.backPage.setFlipTexture(true);
						this.backPage.reset();
						this.pageRenderer.removePage(this.backPage);

						if (PageView.pageMode == 2) {
							if (this.flipAction == FLIP_NEXT) {
								this.leftPage.setFrontPage(this.backPage.getBackPage());
							} else {
								this.leftPage.setFrontPage(this.backPage.getFrontPage());
							}

							leftPage.setBackPage(null);
							leftPage.setFlipTexture(false);
						}

						if (!PageView.useBitmapCache) {
							pageRenderer.removePage(leftPage);
						}

						if (this.flipAction == FLIP_PREV) {
							if (PageView.pageMode == 2)
								this.pageIndex += 2;
							else
								this.pageIndex++;
						}

					} else if (this.flipDirection == FLIP_PREV) {

						this.backPage.setRect(this.pageRenderer.getPageRect(2));
						this.backPage.setFlipTexture(false);
						this.backPage.reset();
						this.pageRenderer.removePage(this.backPage);
						if (PageView.pageMode == 2 && this.flipAction == FLIP_SLIDEBACK_NEXT) {
							this.rightPage.setFrontPage(this.backPage.getBackPage());
						} else {
							this.rightPage.setFrontPage(this.backPage.getFrontPage());
						}
						if (this.flipAction == FLIP_SLIDEBACK_PREV) {
							if (PageView.pageMode == 2)
								this.pageIndex -= 3;
							else
								this.pageIndex--;
						}
					}
					// Clearing these flags ends the turn, so isBusy and isAnimating stop blocking
					// the next gesture.
					this.flipAction = 0;
					this.flipAnimating = false;
					this.flipPending = false;
					requestRender();

					// The page infos that hasNextPage and hasPrevPage read are refreshed before
					// the provider hears of the change; onPageChanged gets the old and new index,
					// which are equal for a cancelled turn.
					this.currentPageInfo = rightPage.getState().pageInfo;
					this.nextPageInfo = leftPage.getState().pageInfo;
					PageProvider pagedocument = this.pageProvider;

					int nViewWidth = this.viewWidth;
					int nViewHeight = this.viewHeight;

					pagedocument.onPageChanged(oldPageIndex, this.pageIndex);
				} else {
					// Moves the touch point along the straight line from dragStart to dragEnd with
					// the same square-root easing: at 75 of 300 ms the point is already halfway,
					// at 300 ms it reaches dragEnd.
					this.touchState.position.set(this.dragStart);
					float ratio = (float) Math.sqrt((double) (now - this.flipStartTime)
							/ this.flipDuration);
					this.touchState.position.x += ratio
							* (this.dragEnd.x - this.dragStart.x);
					this.touchState.position.y += ratio
							* (this.dragEnd.y - this.dragStart.y);
					this.updateSlideFlip(this.touchState);
					requestRender();
				}
			} else if (this.slideAnimating) {

				// Curl branch: the interpolated point is computed before the time check so that an
				// unfinished tick can hand it to updateCurlFlip.
				this.touchState.position.set(this.dragStart);
				float ratio = (float) Math.sqrt((double) (now - this.flipStartTime)
						/ this.flipDuration);
				this.touchState.position.x += ratio
						* (this.dragEnd.x - this.dragStart.x);
				this.touchState.position.y += ratio
						* (this.dragEnd.y - this.dragStart.y);
				if (now >= this.flipStartTime + this.flipDuration) {

					int oldPageIndex = this.pageIndex;
					// Same end rules as the slide branch for the horizontal pair: FLIP_NEXT lowers
					// pageIndex only after a backward set-up, FLIP_SLIDEBACK_NEXT raises it only
					// after a forward one.
					if (this.flipDirection == FLIP_NEXT) {
						this.backPage.setRect(this.pageRenderer.getPageRect(2));
						this.backPage.setFlipTexture(false);
						this.backPage.reset();
						this.pageRenderer.removePage(this.backPage);
						if (PageView.pageMode == 2 && this.flipAction == FLIP_SLIDEBACK_NEXT) {
							this.rightPage.setFrontPage(this.backPage.getBackPage());
						} else {
							this.rightPage.setFrontPage(this.backPage.getFrontPage());
						}
						if (this.flipAction == FLIP_SLIDEBACK_NEXT) {
							if (PageView.pageMode == 2)
								this.pageIndex -= 3;
							else
								this.pageIndex--;
						}
					} else if (this.flipDirection == FLIP_SLIDEBACK_NEXT) {
						this.backPage.setRect(this.pageRenderer.getPageRect(1));
						this.backPage.setFlipTexture(true);
						this.backPage.reset();
						this.pageRenderer.removePage(this.backPage);


						if (PageView.pageMode == 2) {
							if (this.flipAction == FLIP_NEXT) {
								this.leftPage.setFrontPage(this.backPage.getBackPage());
							} else {
								this.leftPage.setFrontPage(this.backPage.getFrontPage());
							}

							leftPage.setBackPage(null);
							leftPage.setFlipTexture(false);
						}
						if (!PageView.useBitmapCache) {
							pageRenderer.removePage(leftPage);
						}

						if (this.flipAction == FLIP_NEXT) {
							if (PageView.pageMode == 2)
								this.pageIndex += 2;
							else
								this.pageIndex++;
						}
					}

					this.flipAction = 0;
					this.slideAnimating = false;
					this.flipPending = false;
					requestRender();


					this.currentPageInfo = rightPage.getState().pageInfo;
					this.nextPageInfo = leftPage.getState().pageInfo;
					PageProvider pagedocument = this.pageProvider;
					int nViewWidth = this.viewWidth;
					int nViewHieght = this.viewHeight;
					pagedocument.onPageChanged(oldPageIndex, this.pageIndex);
				} else {
					this.updateCurlFlip(this.touchState);
				}
			} else {
				// Steps the right page's bookmark animator until it reports finished, then stores
				// the final flag; since setPendingFlip sets exactly one of snapForward and
				// snapBack, the stored value equals snapForward.
				if (this.snapForward || this.snapBack) {
					PageState stateHolder = this.rightPage.getState();
					if (stateHolder.bookmarkAnimator.isFinished()) {
						stateHolder.pageInfo.bookmarked = (this.snapForward || !this.snapBack) ? true
								: false;
						bookmarked = stateHolder.pageInfo.bookmarked;
						this.snapBack = false;
						this.snapForward = false;
						requestRender();
						PageProvider pagedocument = this.pageProvider;
					} else {
						stateHolder.step();
						this.requestRender();
					}
				}
			}
		}
	}

	/**
	 * Storing a size lets updatePages run, since it returns early while either dimension is not
	 * positive.
	 */
	@Override
	public final void setViewSize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
		updatePages();
		this.requestRender();
	}

	/**
	 * Re-lays out on resize unless markDestroyed was called: the GL thread is paused, the listener
	 * is told, the renderer is reset, a DocumentPageProvider is resized and the thread resumed.
	 * pageMode is forced to 1 before and again after the listener, so no value set inside the
	 * listener survives, and the bitmap cache is switched off.
	 */
	@Override
	public synchronized void onSizeChanged(int nWidth, int nHeight,
			int nOldWidth, int nOldHeight) {
		super.onSizeChanged(nWidth, nHeight, nOldWidth, nOldHeight);
		if (!this.destroyed) {
			onPause();
			PageView.pageMode = 1;
			if (pageListener != null) {
				pageListener.onSizeChanged(nWidth, nHeight);
			}

			PageView.pageMode = 1;

			this.pageRenderer.reset();
			if (this.pageProvider != null && this.pageProvider instanceof DocumentPageProvider) {
				((DocumentPageProvider) this.pageProvider).resize(nWidth, nHeight);
			}

			PageView.useBitmapCache = false;

			onResume();
			requestRender();
		}
	}

	/**
	 * Keeps the new GL11 handle, which from then on lets onTouchEvent pass touches on;
	 * resetTexture is called on all three meshes whenever a surface is created.
	 */
	@Override
	public final void onSurfaceCreated(GL10 gl10) {
		GL11 newGl = (GL11) gl10;
		GL11 oldGl = this.gl11;
		this.gl11 = newGl;
		GLES10.glEnable(3089);
		this.leftPage.resetTexture();
		this.rightPage.resetTexture();
		this.backPage.resetTexture();
	}

	@Override
	public void setBackgroundColor(int color) {
		this.pageRenderer.setBackgroundColor(color);
		this.requestRender();
	}

	/**
	 * A new provider restarts reading at index 1 and rebuilds every mesh.
	 */
	public final void setPageProvider(PageProvider pageProvider) {
		this.pageProvider = pageProvider;
		this.pageIndex = 1;
		updatePages();
		requestRender();
	}
	
	/**
	 * Jumps without animation; updatePages rebuilds the meshes around the new index.
	 */
	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		updatePages();
		requestRender();
	}
	
	public final void setRendererOffset(float x, float y) {
		this.pageRenderer.setOffset(x, y);
	}

	public final void setPageListener(PageSizeListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * Frees what the page views share when the reading screen closes.
	 */
	public static void releaseResources() {
		pageMode = 1;
		useBitmapCache = false;
	}

	public static void resetStatics() {
	}

	/**
	 * The renderer is built with this view as its callback and installed before the meshes exist;
	 * the three meshes start unflipped and are not added to the renderer until updatePages or a
	 * turn adds them.
	 */
	private void initView(Context context) {
		this.context = context;
		this.pageRenderer = new PageRenderer(this, context);
		this.setRenderer(this.pageRenderer);
		this.setRenderMode(0);
		this.leftPage = new PageMesh();
		this.rightPage = new PageMesh();
		this.backPage = new PageMesh();
		this.backPage.setFlipTexture(false);
		this.leftPage.setFlipTexture(false);
		this.rightPage.setFlipTexture(false);
		this.gestureHandler = new PageGestureDetector(this);
	}

	/**
	 * Turns a fold point and direction into a curl of the back sheet with radius dist. For
	 * FLIP_NEXT, or FLIP_SLIDEBACK_NEXT with pageMode 1, it works in rect 2: a point past the
	 * right edge lays the sheet flat, a point left of the page is pulled to its left edge, and if
	 * the fold line would leave the page above the top or below the bottom the direction is
	 * rotated so it runs through that corner. FLIP_SLIDEBACK_NEXT in other modes mirrors this on
	 * rect 1.
	 */
	private void moveCorner(PointF point, PointF direction, double dist) {
		if (flipAction != FLIP_NEXT && (flipAction != FLIP_SLIDEBACK_NEXT || pageMode != 1)) {
			if (flipAction == FLIP_SLIDEBACK_NEXT) {
				RectF rect = pageRenderer.getPageRect(1);
				if (point.x <= rect.left) {
					backPage.reset();
					requestRender();
					return;
				}
				if (point.x > rect.right) {
					point.x = rect.right;
				}
				if (direction.y != 0) {
					float y = point.y
							+ (point.x - rect.right) * direction.x
							/ direction.y;
					if (direction.y < 0 && y < rect.top) {
						direction.x = rect.top - point.y;
						direction.y = point.x - rect.right;
					} else if (direction.y > 0 && y > rect.bottom) {
						direction.x = point.y - rect.bottom;
						direction.y = rect.right - point.x;
					}
				}
			}
		} else {
			RectF rect = pageRenderer.getPageRect(2);
			if (point.x >= rect.right) {
				backPage.reset();
				requestRender();
				return;
			}
			if (point.x < rect.left) {
				point.x = rect.left;
			}
			if (direction.y != 0) {
				float y = point.y
						+ (point.x - rect.left) * direction.x
						/ direction.y;
				if (direction.y < 0 && y < rect.top) {
					direction.x = point.y - rect.top;
					direction.y = rect.left - point.x;
				} else if (direction.y > 0 && y > rect.bottom) {
					direction.x = rect.bottom - point.y;
					direction.y = point.x - rect.left;
				}
			}
		}
		// The direction is scaled to unit length, e.g. (3, 4) becomes (0.6, 0.8); a zero vector
		// has no direction, so the sheet is laid flat instead. The curl itself is applied only
		// while animations are enabled and not suppressed.
		double d = Math.sqrt(direction.x * direction.x + direction.y
				* direction.y);
		if (d != 0) {
			direction.x = (float) (direction.x / d);
			direction.y = (float) (direction.y / d);
			if (ReaderConfig.animationEnabled && !ReaderConfig.animationSuppressed) {
				backPage.curl(point, direction, dist);
			}
		} else {
			backPage.reset();
		}
		PageView.this.requestRender();
	}

	/**
	 * Curl-mode set-up used by snapPage for FLIP_NEXT (2) and FLIP_SLIDEBACK_NEXT (1); a running
	 * ReaderController is stopped first. If the page being turned to has no content, it is
	 * requested from the provider and flipAction stays as it was, so the caller sees no turn.
	 */
	private void turnPageByAction(int act) {
		if (ReaderController.instance.isRunning())
			ReaderController.instance.stop();
		switch (act) {
		case 2:
			if (pageProvider.getPage(pageIndex + 1).content == null) {
				pageProvider.requestPage(pageIndex, pageIndex + 1);
				break;
			}
			// All three meshes leave the renderer before their roles change; they come back in the
			// order left (only with the bitmap cache), right, back.
			pageRenderer.removePage(leftPage);
			pageRenderer.removePage(rightPage);
			pageRenderer.removePage(backPage);
			// The mesh that showed the current page becomes the back sheet and is loaded with that
			// page again, while the former back sheet becomes the right mesh showing the page
			// after it.
			PageMesh swapPage = rightPage;
			rightPage = backPage;
			backPage = swapPage;
			if (pageMode == 2) {
				PageInfo info = pageProvider.getPage(pageIndex - 1);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(info);
				leftPage.setFlipTexture(false);
				leftPage.setRect(pageRenderer.getPageRect(1));
				leftPage.reset();
				if (useBitmapCache) {
					pageRenderer.addPage(leftPage);
				}
				if (hasNextPage() && pageProvider.isReady()) {
					info = pageProvider.getPage(pageIndex + 2);
					rightPage.setFrontPage(info);
					rightPage.setBackPage(null);
					rightPage.setRect(pageRenderer.getPageRect(2));
					rightPage.setFlipTexture(false);
					rightPage.reset();
					pageRenderer.addPage(rightPage);
				}
				backPage.setRect(pageRenderer.getPageRect(2));
				info = pageProvider.getPage(pageIndex);
				backPage.setFrontPage(info);
				info = pageProvider.getPage(pageIndex + 1);
				backPage.setBackPage(info);
				backPage.setFlipTexture(false);
				backPage.reset();
				pageRenderer.addPage(backPage);
			} else {
				PageInfo info = pageProvider.getPage(pageIndex);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(null);
				leftPage.setFlipTexture(false);
				leftPage.setRect(pageRenderer.getPageRect(1));
				leftPage.reset();
				if (useBitmapCache) {
					pageRenderer.addPage(leftPage);
				}
				info = pageProvider.getPage(pageIndex + 1);
				rightPage.setFrontPage(info);
				rightPage.setBackPage(null);
				rightPage.setRect(pageRenderer.getPageRect(2));
				rightPage.setFlipTexture(false);
				rightPage.reset();
				pageRenderer.addPage(rightPage);
				backPage.setRect(pageRenderer.getPageRect(2));
				info = pageProvider.getPage(pageIndex);
				backPage.setFrontPage(info);
				backPage.setBackPage(null);
				backPage.setFlipTexture(false);
				backPage.reset();
				pageRenderer.addPage(backPage);
			}
			flipAction = FLIP_NEXT;
			break;
		case 1:
			if (pageProvider.getPage(pageIndex - 1).content == null) {
				pageProvider.requestPage(pageIndex, pageIndex - 1);
				break;
			}
			pageRenderer.removePage(leftPage);
			pageRenderer.removePage(rightPage);
			pageRenderer.removePage(backPage);
			{
				// Going back, the mesh that showed the previous page becomes the back sheet that
				// slides in, and the former back sheet becomes the left mesh.
				swapPage = leftPage;
				leftPage = backPage;
				backPage = swapPage;
			}
			if (pageMode == 2) {
				PageInfo info = pageProvider.getPage(pageIndex - 3);
				leftPage.setFrontPage(info);
				leftPage.setRect(pageRenderer.getPageRect(1));
				leftPage.setFlipTexture(false);
				leftPage.reset();
				if (useBitmapCache) {
					pageRenderer.addPage(leftPage);
				}
				info = pageProvider.getPage(pageIndex);
				rightPage.setFrontPage(info);
				rightPage.setRect(pageRenderer.getPageRect(2));
				rightPage.reset();
				pageRenderer.addPage(rightPage);
				backPage.setRect(pageRenderer.getPageRect(1));
				info = pageProvider.getPage(pageIndex - 1);
				backPage.setFrontPage(info);
				info = pageProvider.getPage(pageIndex - 2);
				backPage.setBackPage(info);
				backPage.setFlipTexture(false);
			} else {
				PageInfo info = pageProvider.getPage(pageIndex - 1);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(null);
				leftPage.setRect(pageRenderer.getPageRect(1));
				leftPage.setFlipTexture(true);
				leftPage.reset();
				if (useBitmapCache) {
					pageRenderer.addPage(leftPage);
				}
				info = pageProvider.getPage(pageIndex);
				rightPage.setFrontPage(info);
				rightPage.setBackPage(null);
				rightPage.setFlipTexture(false);
				rightPage.setRect(pageRenderer.getPageRect(2));
				rightPage.reset();
				pageRenderer.addPage(rightPage);
				if (pageMode == 1) {
					backPage.setRect(pageRenderer.getPageRect(2));
					info = pageProvider.getPage(pageIndex - 1);
					backPage.setFrontPage(info);
					backPage.setBackPage(null);
					backPage.setFlipTexture(false);
				} else {
					backPage.setRect(pageRenderer.getPageRect(1));
					backPage.setBackPage(null);
					backPage.setFlipTexture(true);
				}
			}
			backPage.reset();
			pageRenderer.addPage(backPage);
			flipAction = FLIP_SLIDEBACK_NEXT;
			break;
		}
	}

	public final void markDestroyed() {
		this.destroyed = true;
	}

	/**
	 * Computes the curl radius and fold point for curl mode from the current touch. The radius is
	 * max(1 - pressure, 0) times a third of the page width: with the default pressure 0.2 and a
	 * 300-wide page, 0.8 * 100 = 80.
	 */
	private void updateCurlFlip(TouchState state) {
		float f1;
		float f4;
		double d1;
		double d2;
		double d3;
		double maxRadius = this.pageRenderer.getPageRect(2).width() / 3.0f;
		d1 = Math.max(1.0f - state.pressure, 0.0f) * maxRadius;
		dragPoint.set(state.position);
		// Forward curl: d2 = radius * pi, half the curl's circumference (80 * pi ≈ 251). A drag
		// longer than twice the width minus d2 (600 - 251 = 349) shrinks the radius to fit. A drag
		// of at least d2 pulls the fold back by half the excess, e.g. 300 gives (300 - 251) / 2 ≈
		// 24.3; a shorter drag pushes it forward by a sine bump no larger than the radius.
		if (flipAction == FLIP_NEXT || (flipAction == FLIP_SLIDEBACK_NEXT && pageMode == 2)) {
			dragVector.x = dragPoint.x - touchDownPoint.x;
			dragVector.y = dragPoint.y - touchDownPoint.y;
			f1 = (float) Math.sqrt(dragVector.x * dragVector.x + dragVector.y
					* dragVector.y);
			f4 = this.pageRenderer.getPageRect(2).width();
			d2 = d1 * Math.PI;
			if (f1 > f4 * 2.0f - d2) {
				d2 = Math.max(f4 * 2.0f - f1, 0.0f);
				d1 = d2 / Math.PI;
			}
			if (f1 >= d2) {
				d3 = (f1 - d2) / 2.0;
				dragPoint.x = (float) (dragPoint.x - dragVector.x * d3 / f1);
				dragPoint.y = (float) (dragPoint.y - d3 * dragVector.y / f1);
			} else {
				d3 = Math.sin(Math.sqrt(f1 / d2) * Math.PI) * d1;
				dragPoint.x = (float) (dragPoint.x + dragVector.x * d3 / f1);
				dragPoint.y = (float) (d3 * dragVector.y / f1 + dragPoint.y);
			}
			moveCorner(dragPoint, dragVector, d1);
		} else if (this.flipAction == FLIP_SLIDEBACK_NEXT) {
			f4 = this.pageRenderer.getPageRect(2).left;
			d1 = Math.max(Math.min(dragPoint.x - f4, d1), 0.0);
			f4 = pageRenderer.getPageRect(2).right;
			dragPoint.x = (float) (dragPoint.x - Math.min(f4
					- dragPoint.x, d1));
			dragVector.x = dragPoint.x - touchDownPoint.x;
			dragVector.y = dragPoint.y - touchDownPoint.y;
			moveCorner(dragPoint, dragVector, d1);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
	}

	/**
	 * Touches are refused until the surface and a provider exist. While a flip is set up, an event
	 * with two or more pointers has its action overwritten before the detector sees it; returning
	 * true keeps the rest of the gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.gl11 == null || this.pageProvider == null) {
			return false;
		}
		if (this.flipAction != FLIP_UNKNOWN && event.getPointerCount() >= 2) {
			event.setAction(1);
		}

		this.gestureHandler.onTouchEvent(event);
		return true;
	}

	/**
	 * Captures the page rects and the touch in render space that the drag and release code read;
	 * pressure is fixed at 0.2 unless pressureEnabled. Nothing is recorded while busy.
	 */
	public final void onTouchDown(MotionEvent event) {
		if (!isBusy()) {
			if (clickListener != null) {
				PageClickListener listener = clickListener;
			}
			pageRect = pageRenderer.getPageRect(2);
			alternatePageRect = pageRenderer.getPageRect(1);
			touchState.position.set(event.getX(), event.getY());
			pageRenderer.mapToRender(touchState.position);
			if (pressureEnabled) {
				touchState.pressure = event.getPressure();
			} else {
				touchState.pressure = .2f;
			}

		}
	}

	/**
	 * Resets the per-gesture flags so the next onDragMove decides the flip; returns false whether
	 * or not the view was busy.
	 */
	public final boolean onDragStart(PointF p) {
		boolean flag;
		if (!isBusy()) {
			this.dragOrigin = p;
			flag = false;
			turning = flag;
			flag = true;
			firstMove = flag;
			flag = false;
			flipPending = flag;
			flag = false;
			selecting = flag;
		}
		return false;
	}

	/**
	 * The first move after onDragStart chooses and sets up a flip; every move while turning then
	 * moves the sheet and marks the flip pending. Returns true only while a selection is active
	 * and the view is not busy.
	 */
	public final boolean onDragMove(PointF p) {
		if (!isBusy()) {
			if (selecting) {
				isBusy();
				return true;
			}
			if (firstMove) {
				if (interactionMode == 0) {
					snapPage();
				} else if (interactionMode == 1) {
					// Labelled block so the page-count check can leave without deriving turning
					// from flipAction.
					startTurn: {
						dragOrigin = p;
						touchDownPoint.set(touchState.position);
						// The clamp treats pageRect.top as the upper y bound and pageRect.bottom
						// as the lower one.
						if (touchDownPoint.y > pageRect.top) {
							touchDownPoint.y = pageRect.top;
						} else if (touchDownPoint.y < pageRect.bottom) {
							touchDownPoint.y = pageRect.bottom;
						}

						// pageMode 2: a touch left of the right page turns back and one on it
						// turns forward, each only when the provider is ready; touchDownPoint
						// moves to the edge the sheet starts from.
						if (pageMode == 2) {
							if (touchDownPoint.x < pageRect.left && hasPrevPage()
									&& pageProvider.isReady()) {
								touchDownPoint.x = alternatePageRect.left;

								turnPage(FLIP_SLIDEBACK_NEXT);
							} else if (touchDownPoint.x >= pageRect.left
									&& hasNextPage() && pageProvider.isReady()) {
								touchDownPoint.x = pageRect.right;

								if (!canTurnPage
										&& !hasNextPage()) {
									turning = false;
									break startTurn;
								} else {
									turnPage(FLIP_NEXT);
								}
							}
						} else if (PageView.pageMode == 1) {

							// pageMode 1 uses getTouchArea without the centre areas: a drag from
							// area 0 turns forward, 1 back, 2 sets up FLIP_SLIDEBACK_PREV and 3
							// FLIP_PREV. Areas 0 and 1 map the opposite way round from a tap in
							// turnPageByArea.
							switch (getTouchArea(dragOrigin, false)) {
							case 0:
								if (hasNextPage() && pageProvider.isReady()) {
									if (!canTurnPage
											&& !hasNextPage()) {
										turning = false;
										break startTurn;
									} else {
										turnPage(FLIP_NEXT);
									}
								}
								break;
							case 1:
								if (hasPrevPage() && pageProvider.isReady())
									turnPage(FLIP_SLIDEBACK_NEXT);
								break;
							case 2:
								if (hasPrevPage() && pageProvider.isReady())
									turnPage(FLIP_SLIDEBACK_PREV);
								break;
							case 3:
								if (hasNextPage() && pageProvider.isReady()) {
									if (!canTurnPage
											&& !hasNextPage()) {
										turning = false;
										break startTurn;
									} else {
										turnPage(FLIP_PREV);
									}
								}
								break;
							default:
								break;
							}

						}

						// flipAction is still FLIP_UNKNOWN when no page lay that way or the target
						// page was still loading, which leaves turning false and later moves
						// inert.
						if (flipAction == FLIP_UNKNOWN) {
							turning = false;
						} else {
							turning = true;
						}
					}
				}
				firstMove = false;
			}

			// Curl mode reshapes the curl, slide mode translates the sheet.
			if (turning) {
				if (interactionMode == 0) {
					updateCurlFlip(touchState);
				} else if (interactionMode == 1) {
					updateSlideFlip(touchState);
				}
				flipPending = true;
			}

		}

		return false;
	}

	/**
	 * Decides how the set-up turn animates to rest. A null event or a busy view returns false at
	 * once; true is returned only when an active selection consumed the release, which ends it
	 * unless selectPending is set.
	 */
	public final boolean onTouchUp(MotionEvent event) {
		boolean flag;
		if (isBusy() || event == null) {
			flag = false;
		} else if (selecting) {
			if (!selectPending) {
				selecting = false;
			}
			flag = true;
		} else {
			// Curl release: in pageMode 1 right of the page centre, or in pageMode 2 anywhere
			// right of the right page's left edge, the sheet returns to the right edge as
			// FLIP_NEXT; otherwise it goes to a left edge as FLIP_SLIDEBACK_NEXT, through the
			// slideAnimating path.
			if (flipPending && flipAction != FLIP_UNKNOWN) {
				if (interactionMode == 0) {
					if (ReaderConfig.animationEnabled && !ReaderConfig.animationSuppressed) {
						flipDuration = 300;
					} else {
						flipDuration = -1;
					}
					dragStart.set(touchState.position);
					flipStartTime = System.currentTimeMillis();
					if ((pageMode == 1 && touchState.position.x > (pageRect.left + pageRect.right) / 2.0f) || (pageMode == 2 && touchState.position.x > pageRect.left)) {
						dragEnd.set(touchDownPoint);
						this.dragEnd.x = this.pageRenderer.getPageRect(2).right;
						flipDirection = 2;
					} else {
						dragEnd.set(touchDownPoint);
						if (flipAction != FLIP_NEXT && pageMode != 2) {
							this.dragEnd.x = pageRect.left;
						} else {
							this.dragEnd.x = alternatePageRect.left;
						}
						flipDirection = 1;
					}
					slideAnimating = true;
					requestRender();
				} else if (interactionMode == 1) {
					// Slide mode: if the sheet did not move along its turn's axis, a duration of
					// -1 finishes the animation on the first tick.
					if (dragDirection == 1 && (flipAction == FLIP_NEXT
							|| flipAction == FLIP_SLIDEBACK_NEXT)
							|| dragDirection == 3) {
						if (dragPoint.x == this.touchDownPoint.x) {
							flipDuration = -1;
						} else {
							flipDuration = 300;
						}
					} else if (dragDirection == 1 && (flipAction == FLIP_SLIDEBACK_PREV
							|| flipAction == FLIP_PREV)
							|| dragDirection == 2) {
						if (this.dragPoint.y == this.touchDownPoint.y) {
							flipDuration = -1;
						} else {
							flipDuration = 300;
						}
					} else {
						flipDuration = 300;
					}
					dragStart.set(touchState.position);
					flipStartTime = System.currentTimeMillis();
					if (pageMode == 1) {
						if (flipAction == FLIP_NEXT
								|| flipAction == FLIP_SLIDEBACK_NEXT) {
							// Commit threshold is 1/35 of the page span: on a 350-wide page a drag
							// of more than 10 commits, and the end point lies a full width from
							// touchDownPoint; anything shorter slides back to touchDownPoint with
							// flipDirection equal to flipAction, so onFlipTick leaves pageIndex
							// alone.
							float moved = Math.abs((this.dragPoint.x - this.touchDownPoint.x));
							float span = Math.abs(this.pageRenderer.getPageRect(2).width());
							if (flipAction == FLIP_NEXT) {
								if (moved > span / 35) {
									this.dragEnd.set(touchDownPoint);
									this.dragEnd.x -= span;
									flipDirection = 1;
								} else {
									this.dragEnd.set(touchDownPoint);
									flipDirection = FLIP_NEXT;
								}
							} else if (flipAction == FLIP_SLIDEBACK_NEXT) {
								if (moved > span / 35) {
									this.dragEnd.set(touchDownPoint);
									this.dragEnd.x += span;
									flipDirection = FLIP_NEXT;
								} else {
									this.dragEnd.set(touchDownPoint);
									flipDirection = FLIP_SLIDEBACK_NEXT;
								}
							}
						} else if (flipAction == FLIP_PREV || flipAction == FLIP_SLIDEBACK_PREV) {

							// Vertical turns use the same 1/35 threshold on the page height, and a
							// committed turn ends a full height from touchDownPoint along y.
							float moved = Math.abs((this.dragPoint.y - this.touchDownPoint.y));
							float span = Math.abs(this.pageRenderer.getPageRect(2).height());
							if (flipAction == FLIP_PREV) {
								if (moved > span / 35) {
									this.dragEnd.set(touchDownPoint);
									this.dragEnd.y += span;
									flipDirection = FLIP_SLIDEBACK_PREV;
								} else {
									this.dragEnd.set(touchDownPoint);
									flipDirection = FLIP_PREV;
								}
							} else if (flipAction == FLIP_SLIDEBACK_PREV) {
								if (moved > span / 35) {
									this.dragEnd.set(touchDownPoint);
									this.dragEnd.y -= span;
									flipDirection = FLIP_PREV;
								} else {
									this.dragEnd.set(touchDownPoint);
									flipDirection = FLIP_SLIDEBACK_PREV;
								}
							}
						}
					} else {
						// Outside pageMode 1 the end point is pageRect.left in every case; only
						// flipDirection follows the threshold.
						this.dragEnd.set(touchDownPoint);
						if (flipAction != FLIP_NEXT && pageMode != 2) {
							this.dragEnd.x = this.pageRect.left;
						} else {
							this.dragEnd.x = this.pageRect.left;
						}
						flipDirection = 1;
						this.dragEnd.x = this.pageRect.left;

						if (flipAction == FLIP_NEXT
								|| flipAction == FLIP_SLIDEBACK_NEXT) {
							float moved = Math.abs((this.dragPoint.x - this.touchDownPoint.x));
							float span = Math.abs(this.pageRenderer.getPageRect(2).width());
							if (flipAction == FLIP_NEXT) {
								if (moved > span / 35) {
									flipDirection = 1;
								} else {
									flipDirection = FLIP_NEXT;
								}
							} else if (flipAction == FLIP_SLIDEBACK_NEXT) {
								if (moved > span / 35) {
									flipDirection = FLIP_NEXT;
								} else {
									flipDirection = FLIP_SLIDEBACK_NEXT;
								}
							}
						} else if (flipAction == FLIP_PREV
								|| flipAction == FLIP_SLIDEBACK_PREV) {
							float moved = Math.abs((this.dragPoint.y - this.touchDownPoint.y));
							float span = Math.abs(this.pageRenderer.getPageRect(2).height());
							if (flipAction == FLIP_PREV) {
								if (moved > span / 35) {
									flipDirection = FLIP_SLIDEBACK_PREV;
								} else {
									flipDirection = FLIP_PREV;
								}
							} else if (flipAction == FLIP_SLIDEBACK_PREV) {
								if (moved > span / 35) {
									flipDirection = FLIP_PREV;
								} else {
									flipDirection = FLIP_SLIDEBACK_PREV;
								}
							}
						}
					}
					flipAnimating = true;
					requestRender();
				}
			}
			// Set again so that the next drag chooses a new flip.
			this.firstMove = true;
			flag = false;
		}
		return flag;
	}

	/**
	 * Returns true on every path.
	 */
	public final boolean onFlingEnd() {
		if (this.isBusy()) {
			return true;
		}
		if (this.flipPending) {
			this.onTouchUp(null);
		}
		return true;
	}

	/**
	 * Ignored while busy; otherwise the same scale goes to provider and renderer.
	 */
	public final boolean onScale(float scale) {
		if (this.isBusy()) {
			return false;
		}
		this.pageProvider.setScale(scale);
		this.pageRenderer.setScale(scale);
		this.requestRender();
		return true;
	}

	/**
	 * Tells the provider the pinch ended, then, if the renderer is not back at scale 1, animates
	 * from the current scale to 1 through onFlipTick.
	 */
	public final void onZoomStart() {
		this.pageProvider.onScaleEnd();

		// Already at 1: no animation is started and zoomAnimating stays false.
		if (this.pageRenderer.getScale() == 1.0f) {
			return;
		}

		this.animStartTime = System.currentTimeMillis();
		this.zoomStartScale = this.pageRenderer.getScale();

		if (ReaderConfig.animationEnabled && !ReaderConfig.animationSuppressed) {
			flipDuration = 300;
		} else {
			flipDuration = -1;

		}

		this.zoomAnimating = true;
		this.requestRender();
	}

	/**
	 * Drops a pending selection first and moves the native reader to the location of page
	 * pageIndex + 1. Unless a flip is pending, the press is then classified: area 5 calls
	 * setSelecting(false), which acts only on a bookmarked page; area 4 is a centre click; other
	 * areas in slide mode set up a turn and start its committing animation at once. In curl mode
	 * the outer thirds of the view turn the page and the middle third is a centre click.
	 */
	public final boolean onLongPress(MotionEvent motionevent) {
		if (isBusy())
			return true;
		if (selectPending) {
			selectPending = false;
			selecting = false;
			PageInfo s = pageProvider.getPage(pageIndex + 1);
			if (s != null && s.location != null) {
				NativeJeb.JEBGotoBookmarkPage(
						s.location.paragraph_index,
						s.location.element_index,
						s.location.char_index);

				NativeJeb.JEBGetReadProgressInfo(s.progress);
			}
		}
		if (!flipPending) {
			touchDownPoint.set(touchState.position);

			int area = getTouchArea(touchDownPoint, true);
			if (area == 5) // 点击删除标记
				setSelecting(false);

			else if (interactionMode == 1) {
				if (area == 4) {
					if (clickListener != null)
						clickListener.onCenterClick();
				} else {
					turnPageByArea(area);
					if (turning && flipAction != FLIP_UNKNOWN) {
						startSlideBack();
						flipPending = true;
					}
				}

			} else if (interactionMode == 0) {
				if (motionevent.getX() >= (2 * getWidth()) / 3
						|| motionevent.getX() <= getWidth() / 3) {
					snapPage();
					if (turning
							&& (flipAction == FLIP_SLIDEBACK_NEXT || flipAction == FLIP_NEXT)) {
						startSnapForward();
						flipPending = true;
					}

				} else {
					if (clickListener != null)
						clickListener.onCenterClick();
				}
			}

		}
		return true;
	}

	/**
	 * Toggles the bookmark of currentPageInfo, which must be set. A bookmarked page has its
	 * progress range removed from BookmarkStore and the animation run back; an unbookmarked page
	 * gets a new Bookmark only when selecting is true. onFlipTick writes the bookmarked flag when
	 * the animation finishes.
	 */
	final void setSelecting(boolean selecting) {

		PageInfo pageInfo = this.currentPageInfo;
		if (pageInfo.bookmarked) {
			BookmarkStore.instance.removeBookmark(pageInfo.progress.from, pageInfo.progress.to);
			setPendingFlip(!pageInfo.bookmarked);
		} else if (selecting) {
			Bookmark bookmark = new Bookmark(pageInfo);
			BookmarkStore.instance.addBookmark(bookmark);
			setPendingFlip(!pageInfo.bookmarked);
		}
	}

	/**
	 * Starts a committing slide without a drag: flipDirection is the other member of flipAction's
	 * pair, so onFlipTick will change pageIndex. In pageMode 1 the end point lies a full page
	 * width or height from touchDownPoint.
	 */
	private void startSlideBack() {
		if (ReaderConfig.animationEnabled && !ReaderConfig.animationSuppressed) {
			flipDuration = 300;
		} else {
			flipDuration = -1;
		}
		dragStart.set(touchState.position);
		flipStartTime = System.currentTimeMillis();
		float pageWidth = Math.abs(this.pageRenderer.getPageRect(2).width());
		float pageHeight = Math.abs(this.pageRenderer.getPageRect(2).height());
		if (pageMode == 1) {
			if (flipAction == FLIP_NEXT) {
				this.dragEnd.set(touchDownPoint);
				this.dragEnd.x -= pageWidth;
				flipDirection = 1;
			} else if (flipAction == FLIP_SLIDEBACK_NEXT) {
				this.dragEnd.set(touchDownPoint);
				this.dragEnd.x += pageWidth;
				flipDirection = FLIP_NEXT;
			} else if (flipAction == FLIP_SLIDEBACK_PREV) {
				this.dragEnd.set(touchDownPoint);
				this.dragEnd.y -= pageHeight;
				flipDirection = FLIP_PREV;
			} else if (flipAction == FLIP_PREV) {
				this.dragEnd.set(touchDownPoint);
				this.dragEnd.y += pageHeight;
				flipDirection = FLIP_SLIDEBACK_PREV;
			}
		} else {
			if (flipAction == FLIP_NEXT) {
				flipDirection = 1;
			} else {
				if (flipAction == FLIP_SLIDEBACK_NEXT) {
					flipDirection = FLIP_NEXT;
				} else if (flipAction == FLIP_SLIDEBACK_PREV) {
					flipDirection = FLIP_PREV;
				} else if (flipAction == FLIP_PREV) {
					flipDirection = FLIP_SLIDEBACK_PREV;
				}
			}
		}
		flipAnimating = true;
		requestRender();
	}

	/**
	 * Starts the curl animation without a drag. Right of centre (pageMode 1) or on the right page
	 * (pageMode 2) it ends at a left edge with flipDirection 1, otherwise at the right edge with
	 * FLIP_NEXT; after snapPage, a right-side touch sets up FLIP_NEXT and ends on
	 * FLIP_SLIDEBACK_NEXT, which commits the turn.
	 */
	private void startSnapForward() {
		if (ReaderConfig.animationEnabled && !ReaderConfig.animationSuppressed) {
			flipDuration = 300;
		} else {
			flipDuration = -1;

		}

		dragStart.set(touchState.position);
		flipStartTime = System.currentTimeMillis();

		if ((pageMode == 1 && touchState.position.x > (this.pageRect.left + this.pageRect.right) / 2)
				|| (pageMode == 2 && touchState.position.x > this.pageRect.left)) {
			dragEnd.set(touchDownPoint);
			if (flipAction != FLIP_NEXT && pageMode != 2) {
				this.dragEnd.x = this.pageRect.left;
			} else {
				this.dragEnd.x = this.alternatePageRect.left;
			}
			flipDirection = 1;
		} else {
			dragEnd.set(touchDownPoint);
			this.dragEnd.x = this.pageRenderer.getPageRect(2).right;
			flipDirection = FLIP_NEXT;
		}
		slideAnimating = true;
		requestRender();
	}

	/**
	 * Sets up a curl turn from touchState: y is clamped, back or forward is chosen by the side of
	 * the page centre (pageMode 1) or of the right page's left edge (pageMode 2), touchDownPoint
	 * moves to the matching edge, and turning follows whether flipAction was set.
	 */
	private void snapPage() {
		touchDownPoint.set(touchState.position);
		if (touchDownPoint.y > this.pageRect.top) {
			this.touchDownPoint.y = this.pageRect.top;
		} else if (touchDownPoint.y < this.pageRect.bottom) {
			this.touchDownPoint.y = this.pageRect.bottom;
		}

		if (pageMode == 2) {
			if (touchDownPoint.x < this.pageRect.left && hasPrevPage()
					&& this.pageProvider.isReady()) {
				touchDownPoint.x = this.alternatePageRect.left;
				turnPageByAction(FLIP_SLIDEBACK_NEXT);
			} else if (touchDownPoint.x >= this.pageRect.left && hasNextPage()
					&& this.pageProvider.isReady()) {
				touchDownPoint.x = this.pageRect.right;
				if (!canTurnPage && !hasNextPage()) {
					turning = false;
					return;
				} else {
					turnPageByAction(FLIP_NEXT);
				}
			}
		} else if (pageMode == 1) {

			float center = (this.pageRect.right + this.pageRect.left) / 2;
			if (touchDownPoint.x < center && hasPrevPage()
					&& this.pageProvider.isReady()) {
				touchDownPoint.x = this.pageRect.left;
				turnPageByAction(FLIP_SLIDEBACK_NEXT);
			} else if (touchDownPoint.x >= center && hasNextPage()
					&& this.pageProvider.isReady()) {
				touchDownPoint.x = this.pageRect.right;
				if (!canTurnPage && !hasNextPage()) {
					turning = false;
					return;
				} else {
					turnPageByAction(FLIP_NEXT);
				}
			}
		}
		if (flipAction == FLIP_UNKNOWN) {
			turning = false;
		} else {
			turning = true;
		}

	}

	/**
	 * Starts text selection unless a flip is pending. The native engine is asked for selection
	 * rectangles at the tap; none clears the selection, otherwise the engine is moved back to the
	 * current page's location, the device vibrates and the mask view is laid over the page for
	 * note creation.
	 */
	public final void onSingleTap(MotionEvent event) {
		if (!isBusy()) {
			boolean bool = !flipPending;
			this.selecting = bool;
			if (this.selecting) {

				this.selectPending = true;

				if (isBusy() || !selecting) {
					return;
				}

				SelectRect[] rects = NativeJeb.JEBOnMouseClick((int) event.getX(), (int) event.getY(), 3);
				if (rects == null || rects.length <= 0) {
					this.selecting = false;
					this.selectPending = false;

					NativeJeb.JEBClearSelectRectangle();
				} else {

					PageInfo s = this.pageProvider.getPage(pageIndex);
					if (s != null && s.location != null) {

						NativeJeb.JEBGotoBookmarkPage(
								s.location.paragraph_index,
								s.location.element_index,
								s.location.char_index);

						NativeJeb.JEBGetReadProgressInfo(s.progress);
					}

					// 添加震动效果
					Vibrator mVibrator = (Vibrator) this.context
							.getSystemService(Context.VIBRATOR_SERVICE);
					long[] pattern = { 100, 30, 100, 30 }; // 停止 开启 停止 开启
					// Repeat index -1 plays the pattern once.
					mVibrator.vibrate(pattern, -1);

					if (maskView != null) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
						// Landscape splits marginRatio * width between left and right, e.g. ratio
						// 0.1 and width 2000 give 100 on each side; portrait puts the whole 0.1 *
						// 1080 = 108 on the right.
						if (ReaderConfig.screenWidth > ReaderConfig.screenHeight) {
							params.setMargins(
									(int) (ReaderConfig.marginRatio / 2.0f * ReaderConfig.screenWidth),
									0,
									(int) (ReaderConfig.marginRatio / 2.0f * ReaderConfig.screenWidth), 0);
						} else {
							params.setMargins(0, 0,
									(int) (ReaderConfig.marginRatio * ReaderConfig.screenWidth), 0);
						}
						maskView.setLayoutParams(params);

						// 设置创建笔记的位置信息
						maskView.setPageIndex(pageIndex);
						maskView.setTouchPoint(new Point((int) event.getX(), (int) event.getY()));

						maskView.setFocusable(true);
						maskView.setFocusableInTouchMode(true);
						maskView.setVisibility(View.VISIBLE);
						maskView.setSelecting(true);
					}

				}
			}
		}
	}
	
	public final boolean isLocked() {
		return this.locked;
	}
	
	public final synchronized void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Sets up the meshes for a slide turn of the given code and records it in flipAction. Each
	 * case first checks that the target page has content; if not it requests it and leaves
	 * flipAction unchanged. Meshes are removed, role-swapped and re-added, and for three of the
	 * four codes updateSlideFlip is applied at once so the sheet matches the current touch.
	 */
	private void turnPage(int direction) {
		switch (direction) {
		case FLIP_NEXT: {
			if (this.pageProvider.getPage(pageIndex + 1).content == null) {
				this.pageProvider.requestPage(pageIndex, pageIndex + 1);
				break;
			}
			pageRenderer.removePage(leftPage);
			pageRenderer.removePage(rightPage);
			pageRenderer.removePage(backPage);
			PageMesh swapPage;
			swapPage = rightPage;
			rightPage = backPage;
			backPage = swapPage;
			if (pageMode == 2) {
				PageInfo info = pageProvider.getPage(pageIndex - 1);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(null);
				leftPage.setRect(pageRenderer.getPageRect(1));
				leftPage.reset();
				if (useBitmapCache) {
					pageRenderer.addPage(leftPage);
				}
				// hasNextPage can show its last-page toast here as a side effect.
				if (hasNextPage()) {
					info = pageProvider.getPage(pageIndex + 2);
					rightPage.setFrontPage(info);
					rightPage.setBackPage(null);
					rightPage.setRect(pageRenderer.getPageRect(2));
					rightPage.setFlipTexture(false);
					rightPage.reset();
					pageRenderer.addPage(rightPage);
				}
				backPage.setRect(pageRenderer.getPageRect(2));
				backPage.setRect(pageRenderer.getPageRect(2));
				info = pageProvider.getPage(pageIndex);
				backPage.setFrontPage(info);
				info = pageProvider.getPage(pageIndex + 1);
				backPage.setBackPage(info);
				backPage.setFlipTexture(false);
				backPage.reset();
				pageRenderer.addPage(backPage);
			} else {
				PageInfo info = pageProvider.getPage(pageIndex);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(null);
				leftPage.setRect(pageRenderer.getPageRect(1));
				leftPage.reset();
				if (useBitmapCache) {
					pageRenderer.addPage(leftPage);
				}
				info = pageProvider.getPage(pageIndex + 1);
				rightPage.setFrontPage(info);
				rightPage.setBackPage(null);
				rightPage.setRect(pageRenderer.getPageRect(2));
				rightPage.setFlipTexture(false);
				rightPage.reset();
				pageRenderer.addPage(rightPage);
				backPage.setRect(pageRenderer.getPageRect(2));
				backPage.setRect(pageRenderer.getPageRect(2));
				info = pageProvider.getPage(pageIndex);
				backPage.setFrontPage(info);
				backPage.setBackPage(null);
				backPage.setFlipTexture(false);
				backPage.reset();
				pageRenderer.addPage(backPage);
			}
			updateSlideFlip(touchState);
			flipAction = FLIP_NEXT;
			break;
		}
		case FLIP_SLIDEBACK_NEXT: {
			if (pageProvider.getPage(pageIndex - 1).content == null) {
				pageProvider.requestPage(pageIndex, pageIndex - 1);
				break;
			}
			pageRenderer.removePage(leftPage);
			pageRenderer.removePage(rightPage);
			pageRenderer.removePage(backPage);

			{							
				PageMesh swapPage;
				swapPage = leftPage;
				leftPage = backPage;
				backPage = swapPage;
			}
			if (pageMode == 2) {
				PageInfo info = pageProvider.getPage(pageIndex - 3);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(null);
				leftPage.setRect(pageRenderer.getPageRect(1));
				leftPage.setFlipTexture(false);
				leftPage.reset();
				if (useBitmapCache) {
					pageRenderer.addPage(leftPage);
				}
				rightPage.setRect(pageRenderer.getPageRect(2));
				info = pageProvider.getPage(pageIndex);
				rightPage.setFrontPage(info);
				rightPage.setBackPage(null);
				rightPage.reset();
				pageRenderer.addPage(rightPage);
				backPage.setRect(pageRenderer.getPageRect(1));
				info = pageProvider.getPage(pageIndex - 1);
				backPage.setFrontPage(info);
				info = pageProvider.getPage(pageIndex - 2);
				backPage.setBackPage(info);
				backPage.setFlipTexture(false);
				backPage.reset();
				pageRenderer.addPage(backPage);
			} else {
				PageInfo info = pageProvider.getPage(pageIndex - 1);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(null);
				leftPage.setRect(pageRenderer.getPageRect(1));
				leftPage.setFlipTexture(true);
				leftPage.reset();
				if (useBitmapCache) {
					pageRenderer.addPage(leftPage);
				}
				rightPage.setRect(pageRenderer.getPageRect(2));
				info = pageProvider.getPage(pageIndex);
				rightPage.setFrontPage(info);
				rightPage.setBackPage(null);
				rightPage.reset();
				pageRenderer.addPage(rightPage);
				backPage.setRect(pageRenderer.getPageRect(1));
				info = pageProvider.getPage(pageIndex - 1);
				backPage.setFrontPage(info);
				backPage.setBackPage(null);
				backPage.setFlipTexture(false);
				backPage.reset();
				pageRenderer.addPage(backPage);
			}
			updateSlideFlip(touchState);
			flipAction = FLIP_SLIDEBACK_NEXT;
			break;
		}
		case FLIP_SLIDEBACK_PREV: {
			if (pageProvider.getPage(pageIndex - 1).content == null) {
				pageProvider.requestPage(pageIndex, pageIndex - 1);
				break;
			}
			pageRenderer.removePage(leftPage);
			pageRenderer.removePage(rightPage);
			pageRenderer.removePage(backPage);

			{						
				PageMesh swapPage;
				swapPage = leftPage;
				leftPage = backPage;
				backPage = swapPage;
			}
			if (pageMode == 2) {
				PageInfo info = pageProvider.getPage(pageIndex - 3);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(null);
				// Vertical back turns place the left and back sheets in renderer rect 3 rather
				// than rect 1.
				leftPage.setRect(pageRenderer.getPageRect(3));
				leftPage.setFlipTexture(false);
				leftPage.reset();
				if (useBitmapCache) {
					pageRenderer.addPage(leftPage);
				}
				info = pageProvider.getPage(pageIndex);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(null);
				rightPage.setRect(pageRenderer.getPageRect(2));
				rightPage.reset();
				pageRenderer.addPage(rightPage);
				backPage.setRect(pageRenderer.getPageRect(3));
				info = pageProvider.getPage(pageIndex - 1);
				backPage.setFrontPage(info);
				info = pageProvider.getPage(pageIndex - 2);
				backPage.setBackPage(info);
				backPage.setFlipTexture(false);

			} else {
				PageInfo info = pageProvider.getPage(pageIndex - 1);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(null);
				leftPage.setRect(pageRenderer.getPageRect(3));
				leftPage.setFlipTexture(true);
				leftPage.reset();
				if (useBitmapCache) {
					pageRenderer.addPage(leftPage);
				}
				info = pageProvider.getPage(pageIndex);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(null);
				rightPage.setRect(pageRenderer.getPageRect(2));
				rightPage.reset();
				pageRenderer.addPage(rightPage);
				backPage.setRect(pageRenderer.getPageRect(3));
				info = pageProvider.getPage(pageIndex - 1);
				backPage.setFrontPage(info);
				backPage.setBackPage(null);
				backPage.setFlipTexture(false);
			}
			backPage.reset();
			pageRenderer.addPage(backPage);
			updateSlideFlip(touchState);
			flipAction = FLIP_SLIDEBACK_PREV;
			break;
		}
		case FLIP_PREV: {
			if (pageProvider.getPage(pageIndex + 1).content == null) {
				pageProvider.requestPage(pageIndex, pageIndex + 1);
				break;
			}

			pageRenderer.removePage(leftPage);
			pageRenderer.removePage(rightPage);
			pageRenderer.removePage(backPage);

			{							
				PageMesh swapPage;
				swapPage = rightPage;
				rightPage = backPage;
				backPage = swapPage;
			}
			if (pageMode == 2) {
				if (hasPrevPage()) {
					leftPage.setRect(pageRenderer.getPageRect(1));
					PageInfo info = pageProvider.getPage(pageIndex - 1);
					leftPage.setFrontPage(info);
					leftPage.setBackPage(null);
					leftPage.reset();
					if (useBitmapCache) {
						pageRenderer.addPage(leftPage);
					}
				}
				if (hasNextPage()) {
					PageInfo info = pageProvider.getPage(pageIndex + 2);
					rightPage.setFrontPage(info);
					rightPage.setBackPage(null);
					rightPage.setRect(pageRenderer.getPageRect(2));
					rightPage.setFlipTexture(false);
					rightPage.reset();
					pageRenderer.addPage(rightPage);
				}
				backPage.setRect(pageRenderer.getPageRect(2));
				PageInfo info = pageProvider.getPage(pageIndex);
				backPage.setFrontPage(info);			
				info = pageProvider.getPage(pageIndex + 1);
				backPage.setBackPage(info);
				backPage.setFlipTexture(false);
				backPage.reset();
				pageRenderer.addPage(backPage);
			} else {
				leftPage.setRect(pageRenderer.getPageRect(1));
				PageInfo info = pageProvider.getPage(pageIndex);
				leftPage.setFrontPage(info);
				leftPage.setBackPage(null);
				leftPage.reset();
				if (useBitmapCache) {
					pageRenderer.addPage(leftPage);
				}
				info = pageProvider.getPage(pageIndex + 1);
				rightPage.setFrontPage(info);								
				rightPage.setRect(pageRenderer.getPageRect(2));
				rightPage.setFlipTexture(false);
				rightPage.reset();
				pageRenderer.addPage(rightPage);
				backPage.setRect(pageRenderer.getPageRect(2));
				info = pageProvider.getPage(pageIndex);
				backPage.setFrontPage(info);
				backPage.setBackPage(null);
				backPage.setFlipTexture(false);
				backPage.reset();
				pageRenderer.addPage(backPage);
			}
			flipAction = FLIP_PREV;
			break;
		}
		}
	}

	/**
	 * Moves the sheet with the touch. In pageMode 1 the point cannot pass touchDownPoint against
	 * the turn: for FLIP_NEXT with touchDownPoint.x = 200, a touch at 250 is held at 200 and one
	 * at 120 moves the sheet by -80. Backward turns in pageMode 2 stay within rect 1 and lie flat
	 * left of it. dragDirection then zeroes the off-axis part; vertical turns move backPage and
	 * horizontal ones rightPage, only while animations are enabled.
	 */
	private void updateSlideFlip(TouchState state) {
		RectF rectF;
		float moveHDistance;
		float moveVDistance;

		dragPoint.set(state.position);
		PointF pointF = dragPoint;
		PointF pointF1 = dragVector;

		if (pageMode == 1) {
			if (flipAction == FLIP_NEXT) {
				if (pointF.x > touchDownPoint.x) {
					pointF.x = touchDownPoint.x;
				}
			} else if (flipAction == FLIP_PREV) {
				if (pointF.y < touchDownPoint.y) {
					pointF.y = touchDownPoint.y;
				}
			} else if (flipAction == FLIP_SLIDEBACK_NEXT) {
				if (pointF.x < touchDownPoint.x) {
					pointF.x = touchDownPoint.x;
				}
			} else if (flipAction == FLIP_SLIDEBACK_PREV) {
				if (pointF.y > touchDownPoint.y) {
					pointF.y = touchDownPoint.y;
				}
			}
		} else if (flipAction == FLIP_SLIDEBACK_NEXT) {
			rectF = pageRenderer.getPageRect(1);
			if (pointF.x <= rectF.left) {
				backPage.reset();
				requestRender();
				return;
			}
			if (pointF.x > rectF.right) {
				pointF.x = rectF.right;
			}
		}
		moveHDistance = pointF.x - touchDownPoint.x;
		moveVDistance = pointF.y - touchDownPoint.y;

		if (dragDirection == 1) {
			if (flipAction == FLIP_NEXT || flipAction == FLIP_SLIDEBACK_NEXT) {
				moveVDistance = 0.0f;
			} else if (flipAction == FLIP_PREV
					|| flipAction == FLIP_SLIDEBACK_PREV) {
				moveHDistance = 0.0f;
			}
		} else if (dragDirection == 2) {
			moveHDistance = 0.0f;
		} else if (dragDirection == 3) {
			moveVDistance = 0.0f;
		}

		if (ReaderConfig.animationEnabled && !ReaderConfig.animationSuppressed) {
			if (flipAction == FLIP_PREV || flipAction == FLIP_SLIDEBACK_PREV) {
				backPage.translate(moveHDistance, moveVDistance);
			} else {
				rightPage.translate(moveHDistance, moveVDistance);
			}
		}

		requestRender();
	}

	/**
	 * onTouchDown and the drag, release, fling, scale, tap and long-press callbacks return early
	 * while this is true.
	 */
	private boolean isBusy() {
		return (this.flipAnimating) || (this.zoomAnimating)
				|| (this.slideAnimating) || (this.locked) || (this.snapForward)
				|| (this.snapBack);
	}

	/**
	 * Tap mapping: area 0 turns back, 1 forward, 2 sets up FLIP_SLIDEBACK_PREV, 3 FLIP_PREV, each
	 * only when the provider is ready and a page lies that way; other areas set up nothing.
	 * turning then follows whether flipAction is set.
	 */
	private void turnPageByArea(int area) {
		switch (area) {
		case 0:
			if (hasPrevPage() && pageProvider.isReady()) {
				turnPage(FLIP_SLIDEBACK_NEXT);
			}
			break;
		case 1:
			if (hasNextPage() && pageProvider.isReady()) {
				if (!canTurnPage && !hasNextPage()) {
					turning = false;
					return;
				} else {
					turnPage(FLIP_NEXT);
				}
			}
			break;
		case 2:
			if (hasPrevPage() && pageProvider.isReady()) {
				turnPage(FLIP_SLIDEBACK_PREV);
			}
			break;
		case 3:
			if (hasNextPage() && pageProvider.isReady()) {
				if (!canTurnPage && !hasNextPage()) {
					turning = false;
					return;
				} else {
					turnPage(FLIP_PREV);
				}
			}
			break;
		}
		if (flipAction == FLIP_UNKNOWN) {
			turning = false;
		} else {
			turning = true;
		}

	}

	/**
	 * Classifies a render-space point. With includeCenter, |x| < w/6 and |y| < h/6 gives 4 and a
	 * point inside renderer rect 4 gives 5; with dragDirection 2 or 3 only the sign of x decides.
	 * Otherwise the diagonals decide: on a 200 x 300 page, (50, 30) gives 1.5 * 50 = 75 >= 30,
	 * area 1; (20, 80) gives 30 < 80 with y >= 0, area 2.
	 */
	private int getTouchArea(PointF touchDownPoint, boolean includeCenter) {
		float f1, f2;
		f1 = Math.abs(this.pageRenderer.getPageRect(2).width());
		f2 = Math.abs(this.pageRenderer.getPageRect(2).height());
		if (includeCenter && Math.abs(touchDownPoint.x) < f1 / 6
				&& Math.abs(touchDownPoint.y) < f2 / 6) {
			return 4;
		} else if (includeCenter && this.pageRenderer.getPageRect(4).contains(touchDownPoint.x,
				touchDownPoint.y)) {
			return 5;
		} else if (this.dragDirection == 2) {
			return touchDownPoint.x <= 0 ? 2 : 3;

		} else if (this.dragDirection == 3) {
			return touchDownPoint.x < 0 ? 0 : 1;
		} else {
			// split the page along its diagonals into four areas
			float heightTemp = f2 / f1 * touchDownPoint.x;
			if (Math.abs(touchDownPoint.y) <= Math.abs(heightTemp)) {
				if (touchDownPoint.x <= 0) {
					return 0;
				} else if (touchDownPoint.x > 0) {
					return 1;
				}

			} else if (Math.abs(touchDownPoint.y) > Math.abs(heightTemp)) {
				if (touchDownPoint.y >= 0) {
					return 2;
				} else if (touchDownPoint.y < 0) {
					return 3;
				}
			}
			return -1;
		}
	}

	/**
	 * Rebuilds every mesh from pageIndex without animation, and only once a provider and a
	 * positive view size exist. In pageMode 1 a set-up turn shifts the pages: FLIP_SLIDEBACK_NEXT
	 * shows pageIndex - 1 on the back sheet and pageIndex - 2 on the left, FLIP_NEXT shows
	 * pageIndex on the back sheet and pageIndex + 1 on the right. Ends by refreshing
	 * currentPageInfo and nextPageInfo.
	 */
	public final void updatePages() {
		if (this.pageProvider == null || this.viewWidth <= 0
				|| this.viewHeight <= 0) {
			return;
		}
		int nRenderRightIdx;
		int nRenderLeftIdx;
		this.pageRenderer.removePage(this.leftPage);
		this.pageRenderer.removePage(this.rightPage);
		this.pageRenderer.removePage(this.backPage);
		nRenderRightIdx = this.pageIndex;
		nRenderLeftIdx = this.pageIndex - 1;

		if (pageMode == 1) {
			int nBackPageIndex;

			if (flipAction == FLIP_SLIDEBACK_NEXT) {
				nBackPageIndex = nRenderLeftIdx;
				nRenderLeftIdx--;
			} else if (flipAction == FLIP_NEXT) {
				nBackPageIndex = nRenderRightIdx;
				nRenderRightIdx++;
			} else {
				nBackPageIndex = -1;
			}

			PageInfo rightPageInfo = this.pageProvider.getPage(nRenderRightIdx);
			this.rightPage.setFrontPage(rightPageInfo);

			this.rightPage.setBackPage(null);
			this.rightPage.setFlipTexture(false);
			this.rightPage.setRect(pageRenderer.getPageRect(2));
			this.rightPage.reset();

			this.pageRenderer.addPage(this.rightPage);

			PageInfo leftPageInfo = this.pageProvider.getPage(nRenderLeftIdx);
			this.leftPage.setFrontPage(leftPageInfo);

			this.leftPage.setBackPage(null);
			this.leftPage.setFlipTexture(false);
			this.leftPage.setRect(pageRenderer.getPageRect(1));
			this.leftPage.reset();
			if (PageView.useBitmapCache) {
				this.pageRenderer.addPage(this.leftPage);
			}
			PageInfo backPageInfo = this.pageProvider.getPage(nBackPageIndex);
			this.backPage.setFrontPage(backPageInfo);
			if (PageView.pageMode == 2) {
				this.backPage.setBackPage(backPageInfo);
				this.backPage.setFlipTexture(true);
			} else {
				this.backPage.setBackPage(null);
				this.backPage.setFlipTexture(false);
			}

			if (flipAction == FLIP_NEXT
					|| (flipAction == FLIP_SLIDEBACK_NEXT && pageMode == 2)) {
				this.backPage.setRect(pageRenderer.getPageRect(2));
			} else {
				this.backPage.setRect(pageRenderer.getPageRect(1));
			}

			this.backPage.reset();

			if (useBitmapCache) {
				this.pageRenderer.addPage(this.backPage);
			}

		} else {
			// Outside pageMode 1 the left page is added in every case, with the same page on both
			// faces, and the back sheet is not loaded.
			if (flipAction == FLIP_SLIDEBACK_NEXT) {
				nRenderLeftIdx--;
			} else if (flipAction == FLIP_NEXT) {
				nRenderRightIdx++;
			}

			PageInfo rightPageInfo = pageProvider.getPage(nRenderRightIdx);
			this.rightPage.setFrontPage(rightPageInfo);

			this.rightPage.setBackPage(null);
			this.rightPage.setFlipTexture(false);
			this.rightPage.setRect(pageRenderer.getPageRect(2));
			this.rightPage.reset();

			this.pageRenderer.addPage(this.rightPage);

			PageInfo leftPageInfo = pageProvider.getPage(nRenderLeftIdx);
			this.leftPage.setFrontPage(leftPageInfo);
			this.leftPage.setBackPage(leftPageInfo);
			this.leftPage.setFlipTexture(false);
			this.leftPage.setRect(pageRenderer.getPageRect(1));
			this.leftPage.reset();

			this.pageRenderer.addPage(this.leftPage);
		}

		this.currentPageInfo = rightPage.getState().pageInfo;
		this.nextPageInfo = leftPage.getState().pageInfo;
	}

	public final PageMesh getRightPage() {
		return this.rightPage;
	}

	public final PageMesh getLeftPage() {
		return this.leftPage;
	}

	/**
	 * 0 slides horizontally (dragDirection 3), 1 slides vertically (dragDirection 2), 2 switches
	 * to curling and keeps dragDirection; other values change nothing.
	 */
	public final void setInteractionMode(int interactionMode) {
		switch (interactionMode) {
		case 0:
			this.interactionMode = 1;
			this.dragDirection = 3;
			break;
		case 1:
			this.interactionMode = 1;
			this.dragDirection = 2;
			break;

		case 2:
			this.interactionMode = 0;
			break;
		}

	}

	/**
	 * Starts the right page's bookmark animator and sets exactly one of snapForward and snapBack,
	 * which keeps isBusy true and drives onFlipTick until the animator finishes.
	 */
	private void setPendingFlip(boolean forward) {
		this.rightPage.getState().bookmarkAnimator.start(forward);
		if (forward) {
			this.snapForward = true;
			this.snapBack = false;
		} else {
			this.snapBack = true;
			this.snapForward = false;
		}
		this.requestRender();
	}

	/**
	 * pageMode 2 asks whether the left page starts after position 0. Otherwise the current page
	 * needs progress with from above 0; a page at position 0 or below shows the first-page toast
	 * on every call.
	 */
	private boolean hasPrevPage() {
		boolean prevPageIsSelected;

		if (PageView.pageMode == 2 && nextPageInfo != null) {
			prevPageIsSelected = (nextPageInfo.progress.from > 0);
		} else if (PageView.pageMode == 2 && nextPageInfo == null) {
			prevPageIsSelected = false;
		} else if (currentPageInfo == null || currentPageInfo.progress == null) {
			prevPageIsSelected = false;
		} else if (currentPageInfo.progress.from <= 0) {
			ToastUtil.show(context.getString(R.string.already_arrived_first_page));
			prevPageIsSelected = false;
		} else {
			prevPageIsSelected = true;
		}

		return prevPageIsSelected;
	}

	/**
	 * A next page exists while the current page ends more than 10 before the total: with total
	 * 5000, to = 4989 passes and 4990 fails with the last-page toast. Missing progress gives false
	 * without a toast.
	 */
	private boolean hasNextPage() {
		if (currentPageInfo == null || currentPageInfo.progress == null) {
			return false;
		}
		if (currentPageInfo.progress.to < currentPageInfo.progress.total - 10) {
			return true;
		} else {
			ToastUtil.show(this.context.getString(R.string.already_arrived_last_page));
			return false;
		}

	}

	public final PageInfo getCurrentPageInfo() {
		return currentPageInfo;
	}

	public final void setClickListener(PageClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Rebuilds through setPageIndex only when the provider reports needsRefresh; a provider must
	 * be set.
	 */
	public final void refreshPage() {
		if (pageProvider.needsRefresh()) {
			this.setPageIndex(pageIndex);
		}
	}

	/**
	 * Turns one page without a gesture by faking a touch: with pageTurnMode 3 at the bottom centre
	 * (forward) or top centre, otherwise at the right or left middle. The point is mapped to
	 * render space like a real touch, per-gesture state is reset, and the long-press path follows:
	 * slide mode sets up by area and starts a committing slide, curl mode snaps and starts the
	 * curl animation.
	 */
	final void onAutoFlip(boolean forward) {
		if (ReaderController.instance.isRunning()) {
			ReaderController.instance.stop();
		}

		if (isBusy()) {
			return;
		}
		if (clickListener != null) {
			PageClickListener listener = clickListener;
		}
		pageRect = pageRenderer.getPageRect(2);
		alternatePageRect = pageRenderer.getPageRect(1);

		float x;
		float y;

		if (ReaderConfig.pageTurnMode == 3) {
			x = getWidth() / 2;
			y = forward ? getHeight() : 0;

		} else {
			x = forward ? getWidth() : 0;
			y = getHeight() / 2;
		}

		touchState.position.set(x, y);
		pageRenderer.mapToRender(touchState.position);
		touchState.pressure = .2f;
		dragOrigin.y = 0;
		dragOrigin.x = 0;
		turning = false;
		firstMove = true;
		flipPending = false;
		// As in onLongPress, a pending selection is dropped and the native reader moved to page
		// pageIndex + 1.
		if (selectPending) {
			selectPending = false;
			selecting = false;
			PageInfo s = pageProvider.getPage(pageIndex + 1);
			if (s != null && s.location != null) {
				NativeJeb.JEBGotoBookmarkPage(
						s.location.paragraph_index,
						s.location.element_index,
						s.location.char_index);

				NativeJeb.JEBGetReadProgressInfo(s.progress);
			}
		}
		if (flipPending) {
			return;
		}
		touchDownPoint.set(touchState.position);

		int area = getTouchArea(touchDownPoint, true);
		if (interactionMode == 1) {
			turnPageByArea(area);
			if (turning && flipAction != FLIP_UNKNOWN) {
				startSlideBack();
				flipPending = true;
			}

		} else if (interactionMode == 0) {
			snapPage();
			if (turning
					&& (flipAction == FLIP_SLIDEBACK_NEXT || flipAction == FLIP_NEXT)) {
				startSnapForward();
				flipPending = true;
			}
		}
	}

	public final void setMaskView(MaskView maskView) {
		this.maskView = maskView;
	}

	/**
	 * Reports a pending flip, a lock or suspension; unlike isBusy it does not look at the
	 * animation flags.
	 */
	@Override
	public final boolean isAnimating() {
		return this.flipPending || this.locked || this.suspended;
	}

	/**
	 * The slide delegate's touch is treated as a release.
	 */
	@Override
	public final void onTouch(MotionEvent event) {
		onTouchUp(event);
	}

	public final void setSuspended(boolean flag) {
		this.suspended = flag;
	}

	/**
	 * The sheet showing the current page.
	 */
	public final PageMesh getCurrentSheet() {
		return this.rightPage;
	}

	/**
	 * The sheet showing the page before it.
	 */
	public final PageMesh getPreviousSheet() {
		return this.leftPage;
	}

	/**
	 * Turns one page without a drag (volume keys): forward or back.
	 */
	public final void onSlideEnd(boolean forward) {
		onAutoFlip(forward);
	}

	/**
	 * Kept across a configuration change: the page index.
	 */
	public final Object getRetainState() {
		return Integer.valueOf(this.pageIndex);
	}

	/**
	 * Remembers the current page in the provider before the screen pauses.
	 */
	public final void saveCurrentPage() {
		// Passes pageIndex as both the old and the new index.
		if (this.pageProvider != null) {
			this.pageProvider.onPageChanged(this.pageIndex, this.pageIndex);
		}
	}

	/**
	 * Shows the pages again after a pause.
	 */
	public final void refresh() {
		if (this.pageProvider != null) {
			refreshPage();
			requestRender();
		}
	}

	/**
	 * The book is being closed: no further page turns.
	 */
	public final void onClose() {
		this.suspended = true;
	}

	/**
	 * Marks the current page as bookmarked or not.
	 */
	public final void setBookmarked(boolean bookmarked) {
		// Sets the flag directly without the bookmark animation that setSelecting runs; nothing
		// changes before a page is loaded.
		if (this.currentPageInfo != null) {
			this.currentPageInfo.bookmarked = bookmarked;
		}
		requestRender();
	}
}
