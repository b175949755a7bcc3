// Stand-in for ShareSDK's cn.sharesdk.linkedin.LinkedIn: the LinkedIn platform's name.
package cn.sharesdk.linkedin;

public class LinkedIn {
    public static final String NAME = "LinkedIn";
}
