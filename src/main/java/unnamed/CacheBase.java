package unnamed;

/**
 * 基本缓存
 */
abstract class CacheBase<Result> {

}
