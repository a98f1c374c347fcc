// The article page's script, shared by detail_page.html and detail_page_night.html.
// The article comes from the app: "datas" is the document body (title, time, text) and "ifeng" the
// page's interface (images are fetched by the app and handed back as local files, size reports).
var FONT_SIZES = { biggest: 28, huge: 27, bigger: 26, big: 24, mid: 20, small: 16, smaller: 14 };

function call(name, a, b, c, d, e) {
    try {
        if (window.ifeng && ifeng[name]) {
            switch (arguments.length) {
                case 1: return ifeng[name]();
                case 2: return ifeng[name](a);
                case 3: return ifeng[name](a, b);
                case 4: return ifeng[name](a, b, c);
                case 5: return ifeng[name](a, b, c, d);
                default: return ifeng[name](a, b, c, d, e);
            }
        }
    } catch (err) {
    }
    return null;
}

function text(name) {
    try {
        if (window.datas && datas[name]) {
            var v = datas[name]();
            return v == null ? "" : String(v);
        }
    } catch (e) {
    }
    return "";
}

// The text size (FontSize names): the body's at render, and the app's when the reader changes it.
function setFontSize(size) {
    var px = FONT_SIZES[size];
    if (px) {
        document.getElementById("content").style.fontSize = px + "px";
        resize();
    }
}

function resize() {
    call("resize", document.body.scrollHeight);
}

function imageUrls(images) {
    var urls = [];
    for (var i = 0; i < images.length; i++) {
        urls.push(images[i].getAttribute("data-src") || images[i].src || "");
    }
    return urls;
}

function render() {
    document.getElementById("title").textContent = text("getTitle");
    document.getElementById("time").textContent = text("getUpdateTime");
    var content = document.getElementById("content");
    content.innerHTML = text("getText");
    setFontSize(text("getFontSize"));

    // The page itself fetches nothing: each picture is handed to the app, which loads it and sets
    // the element's src to the local file.
    var images = content.getElementsByTagName("img");
    for (var i = 0; i < images.length; i++) {
        var img = images[i];
        var src = img.getAttribute("src") || img.getAttribute("data-src") || "";
        img.removeAttribute("src");
        img.setAttribute("data-src", src);
        img.id = "img_" + i;
        img.onload = resize;
        img.onclick = (function (index) {
            return function () {
                var e = images[index];
                if (!e.getAttribute("src")) {
                    call("loadImageDirectly", e.id, e.getAttribute("data-src"), e.alt || "", "forceLoad");
                } else {
                    call("popupLightbox", imageUrls(images), index, "");
                }
            };
        })(i);
        call("loadImage", img.id, src, img.alt || "", "", true);
    }
    call("startDownload");
    call("hideLoadingMask", "0");
    resize();
}

render();
