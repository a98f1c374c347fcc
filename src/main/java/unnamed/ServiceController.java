package unnamed;


public class ServiceController {
}
