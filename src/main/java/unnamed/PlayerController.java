package unnamed;


public class PlayerController {
}
