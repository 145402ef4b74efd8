/*
 * Post with an image and id from BesePostBean, plus a resume text.
 */
package com.fenbezo.icos.bean;

public class HotCosBean extends BesePostBean {

    public String resume;

}
