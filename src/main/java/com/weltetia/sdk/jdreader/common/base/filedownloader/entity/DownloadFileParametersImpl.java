/*
 * Carries the parameters of one file download: the URL, file name, save directory, save path and a
 * flag saying the file was already downloaded. Each constructor fills a different subset of
 * fields. Fields a constructor leaves out stay null, and the flag stays false. The interface
 * getters at the end delegate to this class's own getters. A caller holding only the interface
 * therefore sees whatever the constructors or setters stored.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.entity;

import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfDownloadFileParameters;

public class DownloadFileParametersImpl implements InterfDownloadFileParameters {
	private String EbookFileUrl;//下载地址
	private String EbookFileName;//文件名
	private String EbookFileSaveDir;//存储的目录----目录名
	private String EbookFileSavePath;//存储的路径
	private boolean hadDownload;

	public DownloadFileParametersImpl(){}
	/**
	 * Only the URL is set. The completion service uses this form to name a file for deletion by
	 * its URL alone.
	 */
	public DownloadFileParametersImpl(String EbookFileUrl){
		this.EbookFileUrl = EbookFileUrl;
	}
	/**
	 * The argument order here is URL, directory, name, while the four-argument form below takes
	 * URL, name, path, directory, so swapping constructors means reordering arguments; the save
	 * path stays null.
	 */
	public DownloadFileParametersImpl(String EbookFileUrl,String EbookFileSaveDir,String EbookFileName){
		this.EbookFileUrl = EbookFileUrl;
		this.EbookFileName = EbookFileName;
		this.EbookFileSaveDir = EbookFileSaveDir;

	}
	public DownloadFileParametersImpl(String EbookFileUrl,String EbookFileName,String EbookFileSavePath,String EbookFileSaveDir){
		this.EbookFileUrl = EbookFileUrl;
		this.EbookFileName = EbookFileName;
		this.EbookFileSavePath = EbookFileSavePath;
		this.EbookFileSaveDir = EbookFileSaveDir;
	}
	
	public DownloadFileParametersImpl(String EbookFileUrl,String EbookFileName,String EbookFileSavePath,String EbookFileSaveDir,String overwrite,
			boolean hadDownload){
		this.EbookFileUrl = EbookFileUrl;
		this.EbookFileName = EbookFileName;
		this.EbookFileSavePath = EbookFileSavePath;
		this.EbookFileSaveDir = EbookFileSaveDir;
		this.hadDownload = hadDownload;

	}
	
	/**
	 * Sets only the URL and the downloaded flag; name, directory and path stay null.
	 */
	public DownloadFileParametersImpl(String EbookFileUrl,boolean hadDownload){
		this.EbookFileUrl = EbookFileUrl;
		this.hadDownload = hadDownload;

	}

	/**
	 * Kept private, so outside code reads the URL only through getDownloadFileUrl.
	 */
	private String getEbookFileUrl() {
		return EbookFileUrl;
	}
	public void setEbookFileUrl(String ebookFileUrl) {
		EbookFileUrl = ebookFileUrl;
	}

	private String getEbookFileName() {
		return EbookFileName;
	}
	public void setEbookFileName(String ebookFileName) {
		EbookFileName = ebookFileName;
	}
	private String getEbookFileSavePath() {
		return EbookFileSavePath;
	}
	public void setEbookFileSavePath(String ebookFileSavePath) {
		EbookFileSavePath = ebookFileSavePath;
	}

	public String getEbookFileSaveDir() {
		return EbookFileSaveDir;
	}
	public void setEbookFileSaveDir(String ebookFileSaveDir) {
		EbookFileSaveDir = ebookFileSaveDir;
	}
    
  public boolean isHadDownload() {
		return hadDownload;
	}
	@Override
	public String getDownloadFileUrl() {
		return getEbookFileUrl();
	}
	@Override
	public String getDownloadFileName() {
		return getEbookFileName();
	}
	@Override
	public String getDownloadFileSaveDir() {
		return getEbookFileSaveDir();
	}
    @Override
    public String getDownloadFileSavePath() {
        return getEbookFileSavePath();
    }
	@Override
	public boolean getHadDownloadState() {
		return isHadDownload();
	}
}
