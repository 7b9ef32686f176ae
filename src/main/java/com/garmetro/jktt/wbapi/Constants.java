/*
 * Holds the Weibo app key, OAuth redirect address and requested permission scope that
 * WBAuthActivity and WBShareActivity pass to the Weibo SDK.
 */
package com.garmetro.jktt.wbapi;

public interface Constants {

	    /** 注册的应用程序的key*/
	    public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";
	    
	    /** 授权回调地址 */
	    public static final String REDIRECT_URL = "http://m.drivetest.example/";
	    
	    public static final String SCOPE =
	            "email,direct_messages_read,direct_messages_write,"
	            +"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
	            +"follow_app_official_microblog,"
	            + "invitation_write";
}
