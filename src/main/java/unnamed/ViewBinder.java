package unnamed;


public class ViewBinder {
}
