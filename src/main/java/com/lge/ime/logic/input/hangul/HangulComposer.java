/*
 * Runs a five-state machine that translates a stored integer code into a related code. The caller
 * stores a code with setStateCode. pushAndGetCode or clearAndGetCode then asks the current state
 * to move the composer to another state, and the new state's getCode looks the stored code up in
 * its own switch table. All state objects share the composer's stateCode and currentState through
 * their owner field. For example, on a fresh composer, setStateCode(1569) followed by
 * pushAndGetCode enters the vowel state, which returns 1577.
 */
package com.lge.ime.logic.input.hangul;

// State codes and returned codes are Unicode code points of Arabic letters.
public class HangulComposer {

    /**
     * This is the entry state after construction and after reset. DoubleTailState pushes,
     * LeadState.reset and some VowelState pushes also lead back here.
     */
    protected ComposerState initialState;

    private ComposerState medialState;
    private ComposerState leadState;
    private ComposerState doubleTailState;
    private ComposerState tailState;
    /**
     * This state receives the next reset or pushInput, and every state object replaces it through
     * setState.
     */
    private ComposerState currentState;
    /**
     * This is the code every table translates. It is 0 after construction and reset; pushes and
     * state resets never change it, and only setStateCode and reset do.
     */
    private int stateCode;

    public class TailState implements ComposerState {

        HangulComposer owner;

        public TailState(HangulComposer outer) {
            owner = outer;
        }

        @Override
        public void reset() {

        }

        @Override
        public void pushInput() {
            // Tail and lead push to each other, so repeated pushes alternate between these two
            // tables.
            owner.setState(owner.leadState);
        }

        @Override
        public int getCode() {
            if (owner == null) {
                return 0;
            }

            // Unlisted codes give 0 here, unlike InitialState, which passes them through.
            switch (owner.stateCode) {

                case 1587:
                    return 1588;

                case 1608:
                    return 1583;

                default:
                    return 0;
            }
        }
    }

    public class DoubleTailState implements ComposerState {

        HangulComposer owner;

        public DoubleTailState(HangulComposer outer) {
            owner = outer;
        }

        @Override
        public void reset() {

        }

        @Override
        public void pushInput() {
            // After a double-tail lookup, the next push always returns to the initial state.
            owner.setState(owner.initialState);
        }

        @Override
        public int getCode() {
            if (owner == null) {
                return 0;
            }

            switch (owner.stateCode) {
                case 1578:
                    return 1579;

                case 1582:
                    return 1580;

                case 1586:
                    return 1584;

                case 1606:
                    return 1602;

                default:
                    return 0;
            }
        }
    }

    public class LeadState implements ComposerState {

        HangulComposer owner;

        public LeadState(HangulComposer outer) {
            owner = outer;
        }

        @Override
        public void reset() {
            // Lead and initial swap on reset, so successive clearAndGetCode calls alternate
            // between these two tables.
            owner.setState(owner.initialState);
        }

        @Override
        public void pushInput() {
            // With stateCode 1587, pushing from lead enters the tail table and returns 1588; the
            // same push with stateCode 1608 returns 1583.
            owner.setState(owner.tailState);
        }

        @Override
        public int getCode() {
            if (owner == null) {
                return 0;
            }

            switch (owner.stateCode) {
                case 1569:
                    return 1607;

                case 1583:
                case 1585:
                    return 1608;

                case 1588:
                case 1604:
                    return 1587;

                case 1575:
                    return 1605;

                case 1576:
                    return 1601;

                default:
                    return 0;
            }
        }
    }

    public class VowelState implements ComposerState {

        HangulComposer owner;

        public VowelState(HangulComposer outer) {
            owner = outer;
        }

        @Override
        public void reset() {

        }

        @Override
        public void pushInput() {
            // Five of the codes this state's own getCode can return send the next push back to the
            // initial state. Any other stored code goes to the double-tail state; for example,
            // 1578 goes there and is turned into 1579.
            switch (owner.stateCode) {
                case 1577:
                case 1590:
                case 1592:
                case 1594:
                case 1603:
                    owner.setState(owner.initialState);
                    break;

                default:
                    owner.setState(owner.doubleTailState);
                    break;
            }
        }

        @Override
        public int getCode() {
            // Here is an example cycle, with each result fed back through setStateCode. 1576
            // becomes 1578 on entering this state, then 1579 in the double-tail state, then 1576
            // again in the initial state.
            switch (owner.stateCode) {

                case 1569:
                    return 1577;

                case 1576:
                    return 1578;

                case 1581:
                    return 1582;

                case 1585:
                    return 1586;

                case 1589:
                    return 1590;

                case 1591:
                    return 1592;

                case 1593:
                    return 1594;

                case 1604:
                    return 1603;

                case 1610:
                    return 1606;

                default:
                    return 0;
            }
        }
    }

    public class InitialState implements ComposerState {

        HangulComposer owner;

        public InitialState(HangulComposer outer) {
            owner = outer;
        }

        @Override
        public void reset() {
            // For example, from the initial state with stateCode 1604, clearAndGetCode moves to
            // lead, whose table returns 1587.
            owner.setState(owner.leadState);
        }

        @Override
        public void pushInput() {
            owner.setState(owner.medialState);
        }

        @Override
        public int getCode() {
            if (owner == null) {
                return 0;
            }

            switch (owner.stateCode) {
                case 1577:
                    return 1569;

                case 1584:
                    return 1585;

                case 1590:
                    return 1589;

                case 1592:
                    return 1591;

                case 1594:
                    return 1593;

                case 1605:
                    return 1575;

                case 1579:
                    return 1576;

                case 1580:
                    return 1581;

                case 1586:
                    return 1585;

                case 1587:
                case 1603:
                    return 1604;

                case 1607:
                    return 1569;

                case 1608:
                    return 1585;

                case 1601:
                    return 1576;

                case 1602:
                    return 1610;

                default:
                    // Unlike the other tables, an unlisted code passes through unchanged instead
                    // of becoming 0, so stateCode 0 still gives 0.
                    return owner.stateCode;
            }
        }
    }

    public HangulComposer() {
        initStates();
    }

    private void initStates() {
        initialState = new InitialState(this);
        medialState = new VowelState(this);
        leadState = new LeadState(this);
        doubleTailState = new DoubleTailState(this);
        tailState = new TailState(this);
        // Construction leaves the composer exactly as reset does: in the initial state with code
        // 0.
        currentState = initialState;
        stateCode = 0;
    }

    public void setStateCode(int code) {
        stateCode = code;
    }

    /**
     * The current state is reset first, so the code comes from whichever state reset moves to. In
     * the vowel, tail and double-tail states, reset does nothing, so those states translate the
     * code themselves.
     */
    public int clearAndGetCode() {
        currentState.reset();
        return currentState.getCode();
    }

    /**
     * The push happens before getCode, so the result comes from the state being entered, not the
     * one being left.
     */
    public int pushAndGetCode() {
        currentState.pushInput();
        return currentState.getCode();
    }

    public void setState(ComposerState state) {
        currentState = state;
    }

    /**
     * Unlike clearAndGetCode, this goes straight to the initial state and zeroes the stored code
     * without calling any state's reset.
     */
    public void reset() {
        currentState = initialState;
        stateCode = 0;
    }

}
