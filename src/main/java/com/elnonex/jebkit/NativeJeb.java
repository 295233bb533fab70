package com.elnonex.jebkit;

import android.app.Activity;
import android.graphics.Bitmap;

public class NativeJeb {
	private static final String TAG = "NativeJeb"; // log打印

	private static NativeJeb nativeJeb = null;
	private static int mRefNum = 0;

	// 单例，只能通过getInstance获取
	private NativeJeb() {}
	
	private synchronized void addRef() {
        mRefNum += 1;
    }
	
	private synchronized int removeRef() {
        mRefNum -= 1;
        return mRefNum;
    }

	/**
     * 返回NativeJeb实例对象
     * @return NativeJeb对象
     */
    public static synchronized NativeJeb getInstance() {
		if (nativeJeb == null) {
			synchronized (NativeJeb.class) {
				if (nativeJeb == null) {
					nativeJeb = new NativeJeb();
				}
				++mRefNum;
			}
		} else {
			nativeJeb.addRef();
		}		
		return nativeJeb;
    }
    
    public static void releaseInstance() {
		synchronized (NativeJeb.class) {
			if (nativeJeb != null) {
				mRefNum--;
				if(mRefNum <= 0) {
					nativeJeb = null;
				}
			}
		}
    }

	/**
	 * 加载jeb动态库
	 */
	static {
		System.loadLibrary("ebr");
	}

	/**
	 * 获取SDK的版本号
	 */
	public native static String JEBSdkVersion();

	/**
	 * 打开电子书，获取书的基本信息
	 * @param bookPath 书籍路径
	 * @param tmpDir 临时路径，跟字体解密缓存有关
	 * @param fontDir 必须/sdcard/jebook_cache/font下的某个子目录，用于保存Assets/fonts里面的字体，必须保证该目录可读写
	 * @param screenWidth 屏幕显示宽度(px)
	 * @param screenHeight 屏幕显示高度(px)
	 * @param marginLeft 页面左边距(px)  0 <= marginLeft < (screen_width/2)
	 * @param marginTop  页面上边距(px)  0 <= marginTop < (screen_height/3)
	 * @param fontSize   字体大小(px)
	 * @param lineSpace  行距间距(px)  0 <= lineSpace < screen_height
	 * @param fontColor  字体颜色,32位,跟Color中的32位取值对应  
	 * @param pageType   翻页类型
	 * @return 返回错误码
	 */
	public native static int JEBOpenBook(String bookPath, int screenWidth, int screenHeight, 
			int marginLeft, int marginTop, String tmpDir, String fontDir, int fontSize,
			int lineSpace, int fontColor, int pageType, int marginRight, int marginBottom, String tmpFilePath, 
			String defaultFontSize,String defaultFontColor,String defaultPageType, String defaultFontFamily, Activity context);

	/**
     * 打开电子书，获取书的基本信息
     * @param bookPath 书籍路径
     * @param bookInfo BookInfo类，包含书中基本信息
     * @param tmpDir 临时路径，跟字体解密缓存有关
     * @param cachePath 必须sdcard/jebook_cache下的某个目录
     * @param fontDir 必须/sdcard/jebook_cache/font下的某个子目录，用于保存Assets/fonts里面的字体，
     *                            必须保证该目录可读写
     * @return 错误码
     */
    public native static int JEBGetBookInfo(String bookPath, BookInfo bookInfo, 
    		String tmpDir, String fontDir, String cachePath);
    
    /**
     * 保存电子书封面图片
     * @param bookPath 书籍路径
     * @param tmpDir 临时路径，跟字体解密缓存有关
     * @param fontDir 必须/sdcard/jebook_cache/font下的某个子目录，用于保存Assets/fonts里面的字体，必须保证该目录可读写
     * @return 封面信息
     */
    public native static CoverInfo  JEBSaveCoverImage(String bookPath, String coverDir, String tmpDir, String fontDir);
    
    /**
     * 获取电子书目录结构
     * @param bookPath 书籍路径
     * @param tmpDir 临时路径，跟字体解密缓存有关
     * @param fontDir 必须/sdcard/jebook_cache/font下的某个子目录，用于保存Assets/fonts里面的字体
     *                必须保证该目录可读写
     * @param cachePath 必须sdcard/jebook_cache下的某个目录
     * @return 目录数据
     */
    public native static CatalogInfo[] JEBGetCatalogData(String bookPath, String tmpDir,
    		String fontDir, String cachePath);
    
    /**
     * 获取某个目录项的catalogID
     * @param chapterIndex 章索引
     * @param cataIndex 目录项索引
     * @return 目录ID
     */
    public native static int JEBGetCatalogID(int chapterIndex, int cataIndex);
    
    /**
     * 跳转到指定目录id的页面
     * @param catalogID 要取目录的ID
     * @return NO_ERR 成功, ERR_SET_CATAlOG_PAGE_FAILED 失败
     */
    public native static int JEBGotoCatalogPage(int catalogID);
    
    /**
     * 搜索指定内容
     * @param chapterIndex 章索引
     * @param searchStr 搜索字符串
     * @param is_case_sensitive 是否区分大小写
     * @param is_whole_word 是否是整单词搜索
     * @param searchCount 搜索结果的个数，>0的时候，返回最多searchCount个搜索结果，小于等于0的时候返回所有搜索结果
     * @param searchBeginIndex 开始搜索位置，该参数是针对章节(chapterIndex)的开始搜索的索引位置
     * @return SearchResult 搜索结果列表
     */
    public native static SearchResult[] JEBSearchContent(int chapterIndex, String searchStr, boolean is_case_sensitive,
    		boolean is_whole_word, int searchCount, int searchBeginIndex);
    
    /**
     * 获取页面搜索信息
     * @return 页面搜索结果
     */
    public native static SearchPage[] JEBGetPageSearchData();
    
    /**
     * 根据段落的path 获取书签
     * @param  startParagraphPath 段落起始path 
     * @return 0 ： 成功 其他：失败 
     */
    public native static int JEBGetBookmarkInfo(BookMark startParagraphPath);
    
    /**
     * 页面跳转到书签
     * @param chapterIndex 章的索引
	 * @param ElementIndex 元素索引
	 * @param charIndex 字符索引
     * @return 0 ： 成功 其他：失败 
     */
    public native static int JEBGotoBookmarkPage(int chapterIndex, int ElementIndex,int charIndex);
    
    /**
     * 获取超链接信息
     * @param chapterIndex 章的索引
     * @param paragraphIndex 段落的索引
     * @param hyperLinkInfo 超链接信息
     * @return 返回错误码
     */
    public native static int JEBGetHyperLinkInfo(int chapterIndex, int paragraphIndex, EpubHyperlinkInfo hyperLinkInfo);
    
    /**
     * 获取当前阅读进度百分比
     * @param progressInfo 当前阅读进度信息
     * @return 错误码  0 ： 成功 其他 ：错误 
     */
    public native static int JEBGetReadProgressInfo(ReadProgress progressInfo);
    
    /**
     * 获取段落总数
     * @return int
     */
    public native static int JEBGetParagraphsCount();
    
    /**
     * 重新布局
     * @param leftMargin 相对左边(px)
     * @param topMargin  相对上边(px)
     * @param rightMargin 相对右边(px)
     * @param bottomMargin  相对下边(px)
     * @param lineSpace  行距(px)
     * @param fontSize  字体大小(px)
     * @return 返回错误码
     */
    public native static int JEBReadMarginChange(int leftMargin,int topMargin,int rightMargin,int bottomMargin,int lineSpace,int fontSize);
    
    /**
     * 重新布局
     * @param lineSpace  行距(px)
     */
    public native static void JEBReadSetLineSpacing(int lineSpace);

	/**
	 * 设置阅读背景图
	 * @param type 默认(0)或自定义(1)
	 * @param backPicPath 背景图资源路径
	 */
	public native static void JEBReadSetBackPic(int type, String backPicPath);

	/**
	 * 清除背景图
	 */
	public native static void JEBReadBackClear();

	/**
	 * 重新布局
	 * @param pageType 翻页类型    仿真：1  上下翻页：2 左右翻页：3 
	 */
	public native static void JEBReadSetPageType(int pageType);

	/**
	 * 重新布局
	 * @param fontColor 字体颜色,跟Color中的32位取值对应
	 */
	public native static void JEBReadSetFontColor(int fontColor);
	
	/**
     * 字体路径
     * @return 返回错误码
     */
    public native static int JEBReadSetFontPath( String fontPath);


	/**
	 * 跳转首页
	 * @return ERR_NO_ERR 成功, ERR_GOTO_FIRST_PAGE_FAILED 失败
	 */  
	public native static int JEBGotoStartPosition();
	
	/**
	 * 跳转尾页
	 * @return ERR_NO_ERR 成功, ERR_GOTO_LAST_PAGE_FAILED 失败
	 */  
	public native static int JEBGotoEndPosition();
	
	/**
	 * 判断是否为尾页
	 * @return ERR_NO_ERR 不是尾页, 其他：是尾页
	 */  
	public native static int JEBIsEndPage();
	
	/**
	 * 判断是否为首页
	 * @return ERR_NO_ERR 不是首页 , 其他：是首页
	 */  
	public native static int JEBIsStartOfSection();
	
	/**
	 * 得到双击选中信息
	 * @param mouse_point_x 屏幕上点击的X坐标
	 * @param mouse_point_y 屏幕上点击的Y坐标
	 * @return 矩形框信息
	 */  
	public native static SelectRect[] JEBOnMouseClick(int mouse_point_x,int mouse_point_y);

	/**
	 * The reader passes a selection mode as well; the library takes only the point.
	 */
	public static SelectRect[] JEBOnMouseClick(int mouse_point_x, int mouse_point_y, int mode) {
		return JEBOnMouseClick(mouse_point_x, mouse_point_y);
	}
	
	/**
	 * 得到拖出的矩形框选中信息
	 * @param start_mouse_point_x 屏幕上点击的X坐标
	 * @param start_mouse_point_y 屏幕上点击的Y坐标
	 * @param end_mouse_point_x 屏幕上拖动后的X坐标
	 * @param end_mouse_point_y 屏幕上拖动后的Y坐标
	 * @return 矩形框信息
	 */  
	public native static SelectRect[] JEBOnMouseSelectRectangle(int start_mouse_point_x,int start_mouse_point_y,int end_mouse_point_x,int end_mouse_point_y);
	
	
	/** 在JEBOnMouseSelectRectangle获得矩形框信息后调用本函数获取文本信息。*/
	public native static int JEBGetSelectedTextInfo(SelectInfo CurSelectInfo);
	
	public native static void JEBClearSelectRectangle();
	
	/**
	 * 得到当前页内容
	 * @param start_pos 页起始path
	 * @param start_end 页结束path
	 * @return 返回当前页内容
	 */
	public native static String JEBGetContentByPostion(BookMark start_pos,BookMark start_end);
	
	/**
	 * 得到矩形框信息
	 * @param start_pos 当前页起始path
	 * @param start_end 当前页结束path
	 * @return 返回矩形框信息
	 */
	public native static SelectRect[] JEBGetRectByPostion(BookMark start_pos,BookMark start_end);
	
	/**
     * 跳转到所在指定段落 path 所在段落
     * @param location 段落位置
     * @return 0 ： 成功 其他：失败 
     */
    public native static int JEBGotoAnyPosition(int location);
    
    /**
    *  获取当前页面的首段path和尾段path
    *  @param startPara 首段path 
    *  @param endPara 尾段path
    */
   public native static void JEBGetCurrentPagePositon(BookMark startPara,BookMark endPara);
   

   /**
   *  设置当前页面的尾段path
   *  @param CurrentLastPara 尾段path
   */
  public native static void JEBSetCurrentPageEndPositon(BookMark CurrentLastPara);
   
   /**
    *  获取当前页面对应BITMAP缓冲区的首地址
    *  @return 成功返回缓存区首地址
    */
   public native static int JEBGetDisplayMem(Bitmap bitMap);
   
   /**
    *  获取当前阅读字号
    *  @return 0:小字体 1:正常字体 2:中间字体 3:大字体
    */
   public native static int JEBBookGetFontSize();

   /**
    *  设置当前阅读字号
    *  @param size 字号  0:小字体 1:正常字体 2:中间字体 3:大字体
    *  @return 是否开启中间字号(2) 0:不开启 1:开启
    */
   public native static int JEBBookSetFontSize(int size);
   
   /**
    *  页面跳转,用于横竖屏切换,字体调节等
    *  @param location 段落下标
    *  @param offset path中的偏移值
    *  @return 0 ： 成功 其他：失败 
    */
   public native static int JEBBookGotoAnyPositionPage(int location, int offset);
   
   /**
    *  关闭电子书
    */
   public native static void JEBCloseBook();
}
