package com.tortemex.news2.channel.manager;

/**
 * 频道ID
 */
public enum ChannelId {
    //本地
    local,
    //首页
    sy,
    //图说
    photo,
    //推荐
    rcmd,
    //自媒体
    zmt,
    //视频
    phtv,
    //视频
    sp,
    //体育
    sports,
    //财经
    finance,

    //汽车
    auto,
    //旅行
    travel,
    //房产
    house,

    //直播
    live,
    //电台
    fm,

    //科技
    tech,


    //时尚
    fashion,
    //酒
    wine,
    //二级频道娱乐
    ent,

    //军事
    mil,
    //家居
    home,
    //服饰
    dress,

    youth,

    //时尚销售
    sale,

    //奥运
    olym,

    //h5
    futureh5,

    //独家专题
    topic,

    //哲学
    phil,

    //主编话题
    editor,

    //佛教频道id lty
    lty,

    //禅频道id cmd
    cmd,

    //宠物频道id pet
    pet,
    //时尚销售 id
    lady,
    //母婴频道id mangod
    mangod,

    //创业
    newthing,
    //韩国
    korea,
    //正能量频道id fo
    fo,

    //段子
    funny,
    //二手和自驾id:twoses
    twoses,

    //买点什么
    buysift,

    //银座
    block,

}
