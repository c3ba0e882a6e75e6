/*
 * Stand-in for the app's content server: the answer to one API name and module.
 */
package cmsserver;

/**
 * Computes the value that goes under data.{module} in the answer; throws CmsError for the
 * server's error answer.
 */
public interface CmsRoute {
    Object answer(CmsRequest request);
}
