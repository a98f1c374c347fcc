package unnamed;


public class AudioPlayController {
}
