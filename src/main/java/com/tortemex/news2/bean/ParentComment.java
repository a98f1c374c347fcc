package com.tortemex.news2.bean;

/**
 * A comment quoted by a reply (a floor above it), with the fields and setters of Comment: fields of
 * its own under the same names would hide Comment's from its getters and make Gson refuse the class.
 */
public class ParentComment extends Comment {
}
