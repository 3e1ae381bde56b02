// Stand-in for Facebook share's ShareContent (a sign-in bound social service, not rebuilt): the base of
// what ShareDialog is given.
package com.facebook.share.model;

/**
 * Empty in this stub; the library's ShareContent carries fields such as the content URL.
 */
public abstract class ShareContent {
}
