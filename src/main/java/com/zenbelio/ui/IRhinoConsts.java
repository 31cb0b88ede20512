/*
 * Holds constants shared across the program, here the CACHE_IMAGES_COMMON enum of image files.
 */
package com.zenbelio.ui;

/**
 * Constants shared by the program.
 */
public interface IRhinoConsts
{
	/**
	 * The common images:  fetched by file name from the server's common image folder into the local
	 * image cache at startup, and shown at the given size.
	 */
	public enum CACHE_IMAGES_COMMON
	{
		/**
		 * Each constant gives the file name, width and height in pixels, and the common flag,
		 * which is true for every entry listed.
		 */
		IMG_DELETE_FILE_32_PNG("delete_file_32.png", 32, 32, true),
		IMG_DELETE_FOLDER_32_PNG("delete_folder_32.png", 32, 32, true),
		/**
		 * delete.png is the 16-pixel size, while the two delete images above are 32 by 32.
		 */
		IMG_DELETE_PNG("delete.png", 16, 16, true),
		/**
		 * Error and question images each come as a 16 and a 32 pixel square file; the number in
		 * the name matches the size.
		 */
		IMG_ERROR_16_PNG("error_16.png", 16, 16, true),
		IMG_ERROR_32_PNG("error_32.png", 32, 32, true),
		IMG_FILE_DOWNLOAD_PNG("file_download.png", 16, 16, true),
		IMG_FILE_UPLOAD_PNG("file_upload.png", 16, 16, true),
		IMG_FOLDER_OPENED_PNG("folder_opened.png", 16, 16, true),
		/**
		 * Seventeen steps from 000 to 100: each number is a multiple of 6.25 with the fraction
		 * dropped, e.g. 3 × 6.25 = 18.75 gives percent_018.png and 15 × 6.25 = 93.75 gives
		 * percent_093.png.
		 */
		IMG_PERCENT_000_PNG("percent_000.png", 16, 16, true),
		IMG_PERCENT_006_PNG("percent_006.png", 16, 16, true),
		IMG_PERCENT_012_PNG("percent_012.png", 16, 16, true),
		IMG_PERCENT_018_PNG("percent_018.png", 16, 16, true),
		IMG_PERCENT_025_PNG("percent_025.png", 16, 16, true),
		IMG_PERCENT_031_PNG("percent_031.png", 16, 16, true),
		IMG_PERCENT_037_PNG("percent_037.png", 16, 16, true),
		IMG_PERCENT_043_PNG("percent_043.png", 16, 16, true),
		IMG_PERCENT_050_PNG("percent_050.png", 16, 16, true),
		IMG_PERCENT_056_PNG("percent_056.png", 16, 16, true),
		IMG_PERCENT_062_PNG("percent_062.png", 16, 16, true),
		IMG_PERCENT_068_PNG("percent_068.png", 16, 16, true),
		IMG_PERCENT_075_PNG("percent_075.png", 16, 16, true),
		IMG_PERCENT_081_PNG("percent_081.png", 16, 16, true),
		IMG_PERCENT_087_PNG("percent_087.png", 16, 16, true),
		IMG_PERCENT_093_PNG("percent_093.png", 16, 16, true),
		IMG_PERCENT_100_PNG("percent_100.png", 16, 16, true),
		IMG_QUESTION_16_PNG("question_16.png", 16, 16, true),
		IMG_QUESTION_32_PNG("question_32.png", 32, 32, true),
		/**
		 * Six language versions share one 120 by 40 size, the only images in this list that aren't
		 * square.
		 */
		IMG_RESELLER_CHINESE_PNG("reseller_chinese.png", 120, 40, true),
		IMG_RESELLER_FRENCH_PNG("reseller_french.png", 120, 40, true),
		IMG_RESELLER_GERMAN_PNG("reseller_german.png", 120, 40, true),
		IMG_RESELLER_ITALIAN_PNG("reseller_italian.png", 120, 40, true),
		IMG_RESELLER_JAPANESE_PNG("reseller_japanese.png", 120, 40, true),
		IMG_RESELLER_SPANISH_PNG("reseller_spanish.png", 120, 40, true),
		/**
		 * The same image at 16 and 48 pixels square.
		 */
		IMG_RHINO_16x16_PNG("rhino_16x16.png", 16, 16, true),
		IMG_RHINO_48x48_PNG("rhino_48x48.png", 48, 48, true),
		IMG_TECH_SUPPORT_PNG("tech_support.png", 16, 16, true),
		IMG_TRANSFER_CANCELLED_PNG("transfer_cancelled.png", 16, 16, true),
		IMG_TRANSFER_DELETE_PNG("transfer_delete.png", 16, 16, true),
		IMG_TRANSFER_DELETING_PNG("transfer_deleting.png", 16, 16, true),
		IMG_TRANSFER_DONE_GREEN_PNG("transfer_done_green.png", 16, 16, true),
		IMG_TRANSFER_DONE_YELLOW_PNG("transfer_done_yellow.png", 16, 16, true),
		IMG_TRANSFER_DOWNLOADING_PNG("transfer_downloading.png", 16, 16, true),
		IMG_TRANSFER_ERROR_PNG("transfer_error.png", 16, 16, true),
		IMG_TRANSFER_LISTING_PNG("transfer_listing.png", 16, 16, true),
		IMG_TRANSFER_PAUSED_PNG("transfer_paused.png", 16, 16, true),
		/**
		 * Numbered 1 to 7, with the unnumbered transfer_pending.png as a separate constant below.
		 */
		IMG_TRANSFER_PENDING_1_PNG("transfer_pending_1.png", 16, 16, true),
		IMG_TRANSFER_PENDING_2_PNG("transfer_pending_2.png", 16, 16, true),
		IMG_TRANSFER_PENDING_3_PNG("transfer_pending_3.png", 16, 16, true),
		IMG_TRANSFER_PENDING_4_PNG("transfer_pending_4.png", 16, 16, true),
		IMG_TRANSFER_PENDING_5_PNG("transfer_pending_5.png", 16, 16, true),
		IMG_TRANSFER_PENDING_6_PNG("transfer_pending_6.png", 16, 16, true),
		IMG_TRANSFER_PENDING_7_PNG("transfer_pending_7.png", 16, 16, true),
		IMG_TRANSFER_PENDING_PNG("transfer_pending.png", 16, 16, true),
		IMG_TRANSFER_QUESTION_PNG("transfer_question.png", 16, 16, true),
		/**
		 * Unlike the other constants, these two names drop the _PNG suffix, though their files are
		 * still PNGs.
		 */
		IMG_TRANSFER_REMOVE_ALL_CANCELLED("transfer_remove_all_cancelled.png", 16, 16, true),
		IMG_TRANSFER_REMOVE_ALL_DONE("transfer_remove_all_done.png", 16, 16, true),
		IMG_TRANSFER_RESTART_PNG("transfer_restart.png", 16, 16, true),
		IMG_TRANSFER_RESUME_PNG("transfer_resume.png", 16, 16, true),
		IMG_TRANSFER_SKIPPED_PNG("transfer_skipped.png", 16, 16, true),
		IMG_TRANSFER_START_PNG("transfer_start.png", 16, 16, true),
		IMG_TRANSFER_STOPPED_PNG("transfer_stopped.png", 16, 16, true),
		IMG_TRANSFER_UPLOADING_PNG("transfer_uploading.png", 16, 16, true),
		IMG_TRANSFER_WAITING_PNG("transfer_waiting.png", 16, 16, true);

		private final String m_sFileName;
		private final int m_nWidth;
		private final int m_nHeight;
		private final boolean m_bIsCommon;

		/**
		 * Enum constructors can only be called by the constant list above, which fixes each
		 * constant's four values when the enum class loads.
		 */
		private CACHE_IMAGES_COMMON(String sFileName, int nWidth, int nHeight, boolean bIsCommon)
		{
			m_sFileName = sFileName;
			m_nWidth = nWidth;
			m_nHeight = nHeight;
			m_bIsCommon = bIsCommon;
		}

		/**
		 * All four fields are final, so these values never change after the constants are built.
		 */
		public String GetFileName() { return m_sFileName; }
		public int GetWidth() { return m_nWidth; }
		public int GetHeight() { return m_nHeight; }
		public boolean IsCommon() { return m_bIsCommon; }
	}
}
